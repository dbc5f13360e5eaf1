/*
 * Splits the inbound TCP stream into frames and turns each one into a KeMsg. Each frame has a
 * 20-byte header of five big-endian ints. The fifth int is the body length, and it sets the frame
 * size, so a frame is 20 plus bodyLength bytes.
 */
package com.cydetec.sdk.cmq.nettywrapper;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.cmq.bean.KeHeader;
import com.cydetec.sdk.cmq.bean.KeMsg;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class KeMessageDecoder extends LengthFieldBasedFrameDecoder {
    private static final String TAG = KeMessageDecoder.class.getSimpleName();
    public KeMessageDecoder() {
        // The length field sits at offset 16 and is 4 bytes long, with no adjustment and no bytes
        // stripped. With bodyLength 30 a frame is 16+4+30 = 50 bytes; the base decoder rejects
        // frames over 65536 bytes.
        super(65536, 16, 4, 0, 0);
        // maxFrameLength:解码的帧的最大长度
        // lengthFieldOffset:长度属性的起始位（偏移位），包中存放有整个大数据包长度的字节，这段字节的其实位置
        // lengthFieldLength:长度属性的长度，即存放整个大数据包长度的字节所占的长度
        // lengthAdjustment:长度调节值，在总长被定义为包含包头长度时，修正信息长度
        // initialBytesToStrip:跳过的字节数
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Logg.i(TAG, "channelActive...");
        super.channelActive(ctx);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        ByteBuf byteBuf = (ByteBuf) super.decode(ctx, in);
        if (byteBuf == null) {
            return null;
        }
        KeMsg message = new KeMsg();
        KeHeader header = new KeHeader();
        header.headerLength = byteBuf.readInt();
        header.clientVersion = byteBuf.readInt();
        header.cmdid = byteBuf.readInt();
        header.seq = byteBuf.readInt();
        header.bodyLength = byteBuf.readInt();
        Logg.d(TAG, "cmdid = "+header.cmdid + "; seq = "+header.seq);

        message.header = header;

        if (header.bodyLength > 0) {
            if (byteBuf.readableBytes() >= header.bodyLength) {
                message.body = new byte[header.bodyLength];
                byteBuf.readBytes(message.body, 0, message.body.length);
            }
        }
        // The frame from the base decoder is a retained buffer that this method owns, so it is
        // released once the fields are copied out.
        byteBuf.release();
        return message;
    }


}

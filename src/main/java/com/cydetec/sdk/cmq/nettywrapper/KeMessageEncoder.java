/*
 * Writes an outgoing KeMsg as five big-endian ints (header length, client version, command id,
 * seq, body length), followed by the raw body. This is the layout KeMessageDecoder reads.
 */
package com.cydetec.sdk.cmq.nettywrapper;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.cmq.bean.KeHeader;
import com.cydetec.sdk.cmq.bean.KeMsg;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class KeMessageEncoder extends MessageToByteEncoder<KeMsg> {
    private static final String TAG = "KeMessageEncoder";

    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, KeMsg msg, ByteBuf byteBuf) throws Exception {
        Logg.i(TAG, "encode:"+msg.header.cmdid);
        KeHeader header = msg.header;
        if (header == null) {
            Logg.e(TAG, "msg is null");
            throw new Exception("the encode message is null");
        }
        byteBuf.writeInt(header.headerLength);
        byteBuf.writeInt(msg.header.clientVersion);
        byteBuf.writeInt(msg.header.cmdid);
        byteBuf.writeInt(msg.header.seq);
        // bodyLength is written as stored in the header, not computed from body;
        // NettyClient.genKeMsg keeps the two in step.
        byteBuf.writeInt(msg.header.bodyLength);

        // A null body writes the header only.
        if (msg.body != null) {
            byteBuf.writeBytes(msg.body);
        }

    }
}

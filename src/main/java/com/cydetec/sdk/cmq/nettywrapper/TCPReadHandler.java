/*
 * Last inbound handler in NettyClient's pipeline. It passes each decoded KeMsg to its callback and
 * reports a closed connection so the client can reconnect.
 */
package com.cydetec.sdk.cmq.nettywrapper;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.cmq.bean.KeMsg;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.Channel;

public class TCPReadHandler extends ChannelInboundHandlerAdapter {
    private static final String TAG = "TCPReadHandler";

    private TCPReadCallback mCallback;

    public TCPReadHandler(TCPReadCallback tcpReadCallback) {
        this.mCallback = tcpReadCallback;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Logg.i(TAG, "TCPReadHandler channelInactive()");
        Channel target = ctx.channel();
        if (target != null) {
            target.close();
            ctx.close();
        }
        if (mCallback != null) {
            mCallback.onNettyClosed();
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The decoder before this handler emits KeMsg objects. Messages without a header are
        // logged and dropped, and nothing is forwarded further.
        KeMsg keMsg = (KeMsg) msg;
        if (keMsg == null || keMsg.header == null) {
            Logg.i(TAG, "channelRead:" + keMsg);
            return;
        }
        Logg.i(TAG, "channelRead: cmdid = "+ keMsg.header.cmdid + ";seq = "+keMsg.header.seq);
        if (mCallback != null) {
            mCallback.onNettyPushDataArrived(keMsg);
        }

    }



    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // super forwards the exception to the next handler before this handler closes the channel.
        super.exceptionCaught(ctx, cause);
        Logg.i(TAG, "TCPReadHandler exceptionCaught()");
        Channel target = ctx.channel();
        // If the channel was active, closing it fires channelInactive, which already calls
        // onNettyClosed. Notifying only in the inactive case avoids a second reconnect for the
        // same drop.
        boolean wasActive = target != null && target.isActive();
        if (target != null) {
            target.close();
            ctx.close();
        }
        if (!wasActive && mCallback != null) {
            mCallback.onNettyClosed();
        }
    }

}

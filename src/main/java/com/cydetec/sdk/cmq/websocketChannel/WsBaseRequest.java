package com.cydetec.sdk.cmq.websocketChannel;

public class WsBaseRequest<T> {
    /**
     * Shared across all requests and guarded by the class lock, so concurrent constructors
     * are mutually excluded.
     */
    private static int seqInNative = 1;

    public WsBaseRequest(int version, int cmd, T body) {
        this.ver = version;
        this.cmd = cmd;
        this.body = body;
        this.seq = increaseSeq();
    }

    private static synchronized int increaseSeq() {
        return seqInNative++;
    }

    /**
     * @des 请求cmd 枚举
     */
    public enum CmdID {
        /**
         * @Des 登录
         */
        LOGIN(0xFF),
        /**
         * @Des 心跳
         */
        HEARTBEAT(0x06);
        /**
         * value is the numeric cmd sent in the request and compared against incoming frames.
         */
        public int value;

        CmdID(int type) {
            value = type;
        }

    }

    public int ver;
    /**
     * @Des 请求id
     */
    public int seq;
    public int cmd;
    public T body;
}

/*
 * Callbacks the app implements to receive pushed payloads by command id, to judge the long-link
 * handshake reply against the expected check bytes, and to receive error reports.
 */
package com.cydetec.sdk.mars;

public interface MarsMessageReceiver {

    /**
     * 处理push
     *
     * @param cmdId cmd id
     * @param data  推送的数据
     */
    boolean onMessageRecv(int cmdId, byte[] data);

    /**
     * 长链接握手回调
     *
     * @param identifyBuf outputstream.write(byte[])后，拿到数组
     * @param checkBuf    outputstream.write(byte[])后，拿到数组
     */
    boolean onLongLinkIdentifyResp(byte[] identifyBuf, byte[] checkBuf);

    /**
     * Called synchronously from MarsServiceImpl.reportError, not through the push queue.
     */
    void reportError(int errType, String msg);
}

/*
 * Requests a screenshot over a TCP socket and passes the returned image bytes to a callback. start
 * opens the connection on a background thread; once connected, initSocket sets isReceive and
 * launches a reader thread that polls the stream, joins chunks into one frame and hands the body
 * to picCut. screenshots stores the callback and writes a request built from command byte 26, or
 * reconnects to mIp and mPort when no socket is connected. The socket, output stream and isReceive
 * flag are fields of BaseControl shared by all these threads; stop closes the socket and clears
 * isReceive, which ends the reader loop.
 */
package com.hpplay.common.sendcontrol;

import android.util.Log;

import com.hpplay.common.utils.LeLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class ScreenshotsControl extends BaseControl {

    public static ScreenshotsControl instance;

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static ScreenshotsControl getInstance() {
        if (instance == null) {
            instance = new ScreenshotsControl();
        }
        return instance;
    }

    /**
     * Set by screenshots and read on the reader thread in picCut, so only the most recently passed
     * callback receives results.
     */
    private ControlCallBack controlCallBack;
    private final String TAG = ScreenshotsControl.class.getSimpleName();

    public interface ControlCallBack {
        void onSuccess(byte[] data);
    }

    /**
     * Blocks its thread for up to 2000 ms while connecting; any failure, including a timeout, goes
     * to stop, which drops the socket and clears the receive flag. receiveData starts only after a
     * successful connect.
     */
    private void initSocket(String ip, int port) {
        socket = new Socket();
        try {
            LeLog.i(TAG, "try to connect ip=" + ip + ",port = " + port);
            SocketAddress address = new InetSocketAddress(ip, port);
            socket.connect(address, 2000);
            socket.setTcpNoDelay(true);
            socket.setReuseAddress(true);
            if (socket.isConnected()) {
                LeLog.i(TAG, "isConnected");
                isReceive = true;
                receiveData();
            }
        } catch (Exception e) {
            LeLog.w(TAG, e);
            stop();
        }
    }

    /**
     * The body reaches the callback only for message type 78 with status 0; another status is
     * logged, and another type is dropped without a log.
     */
    private void picCut(int totalReceivLen, int msgType, int status, byte[] body2Byte) {
        LeLog.i(TAG, "body2Bytelength = " + body2Byte.length);
        if (totalReceivLen > 7 && msgType == 78) {
            if (status == 0) {
                if (controlCallBack != null) {
                    controlCallBack.onSuccess(body2Byte);
                }
            } else {
                LeLog.i(TAG, "piccut failed status = " + status);
            }
        }
    }

    @Override
    protected void receiveData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket == null || !socket.isConnected()) {
                        return;
                    }
                    InputStream is;
                    int length = 0;
                    int totalReceivLen = 0;
                    byte[] dataResult = null;
                    // available() does not block, so this loop keeps spinning until data arrives
                    // or isReceive turns false.
                    while (isReceive) {
                        if (socket.isConnected() && !socket.isClosed()) {
                            is = socket.getInputStream();
                            DataInputStream dis = new DataInputStream(is);
                            int available = dis.available();
                            byte[] bb = new byte[available]; //接收的数据长度
                            if (available == 0) {
                                continue;
                            }
                            LeLog.i(TAG, "Tele data pack len ：" + available);
                            // The first non-empty read is taken as the start of a frame: bytes 0-3
                            // give the total frame length, byte 4 the message type. A frame start
                            // is not read until at least 5 bytes are available.
                            if (totalReceivLen == 0) {//需要拆包
                                if (available < 5) {
                                    continue;
                                }
                                byte[] picBytes = new byte[available];
                                dis.read(picBytes);
                                length = byteArrayToInt(picBytes);
                                LeLog.i(TAG, "Tele data pic len: " + length);
                                byte msgType = picBytes[4]; // 78
                                LeLog.i(TAG, "Tele data msgType: " + msgType);
                                // A header is accepted only for type 78 with a declared length
                                // from 1000 to 10000000; otherwise the chunk is discarded and
                                // totalReceivLen stays 0, so the next chunk is again read as a
                                // frame start.
                                if (msgType == 78 && length <= 10000000 && length >= 1000) {
                                    dataResult = picBytes;
                                    totalReceivLen += available;
                                } else {
                                    LeLog.i(TAG, "Tele data bad data ********");
                                }
                                // Waits for more data while the frame is incomplete; a frame that
                                // arrived whole in one read falls through and is processed at
                                // once.
                                if (totalReceivLen == 0 || totalReceivLen < length) {
                                    continue;
                                }
                            }
                            try {
                                // Each later chunk is appended and its available count added.
                                // Example: declared length 5000 and a first chunk of 3000 bytes,
                                // so the loop waits; a second chunk of 2500 brings the total to
                                // 5500, which reaches 5000 and completes the frame.
                                if (totalReceivLen < length) {
                                    byte[] picBytes = new byte[available];
                                    dis.read(picBytes);
                                    dataResult = byteMerger(dataResult, picBytes);
                                    totalReceivLen += available;
                                }
                                LeLog.i(TAG, "===========Tele data totalLength: " + length + " == length : " + totalReceivLen);
                                if (totalReceivLen >= length) {
                                    LeLog.i(TAG, "Tele data pic data read done " + dataResult.length);
                                    byte msgType = dataResult[4];
                                    byte status = dataResult[5];
                                    byte format = dataResult[6];
                                    LeLog.i(TAG, "Tele data msgType： " + msgType + " -- status：" + status + " -- format：" + format);
                                    // The declared length counts the 7-byte header (4 length
                                    // bytes, type, status, format), so the body is bytes 7 through
                                    // length-1; in the example above that is 4993 bytes, and the
                                    // 500 extra received bytes are not copied.
                                    byte[] body = new byte[length - 7];
                                    System.arraycopy(dataResult, 7, body, 0, body.length);
                                    picCut(totalReceivLen, msgType, status, body);
                                    //图片处理之后清空
                                    totalReceivLen = 0;
                                }
                            } catch (Exception e) {
                                LeLog.w(TAG, e);
                            }
                        }
                    }
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
            }
        }).start();
    }


    /**
     * The send runs on a new thread so the caller does not wait on network I/O.
     */
    public void screenshots(ControlCallBack callBack) {
        controlCallBack = callBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = ParamUtils.getByteStream((byte) 26);
                if (socket != null && socket.isConnected()) {
                    Log.i(TAG, "sendOrder isConnected" + socket.isConnected());
                    try {
                        Log.i(TAG, "sendOrder Thread data length = " + data.length);
                        if (socket == null) {
                            return;
                        }
                        outputStream = socket.getOutputStream();
                        if (outputStream != null) {
                            outputStream.write(data);
                            outputStream.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "socket连接错误,请重试");
                    // With no live socket no request is written; this only reconnects to mIp and
                    // mPort, so screenshots has to be called again to get an image.
                    initSocket(mIp, mPort);
                }
            }
        }).start();
    }

    /**
     * initSocket blocks during connect, so it runs on its own thread with ip and port as given
     * here.
     */
    public void start(String ip, int port) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                initSocket(ip, port);
            }
        }).start();
    }

    @Override
    public void stop() {
        // A closed socket fails the reader loop's isClosed check, and the null lets screenshots
        // see the disconnect and reconnect.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {

            }
            socket = null;
        }
        if (outputStream != null) {
            outputStream = null;
        }
        // Clearing isReceive ends the reader loop's while condition.
        isReceive = false;
    }
}

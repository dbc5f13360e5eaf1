/*
 * Contract for the keep-alive link that carries the JSON strings these command classes render.
 */
package com.cydetec.common.vr.net.keep;

/**
 * The keep-alive connection to the VR server.
 */
public interface KeepAliveConnection {
    void connect(String url, ConnectionHandler connectionHandler);

    void reConnect();

    void send(String msg);

    void close();

    void cancel();

    ConnectionStatus getStatus();
}

/*
 * Seven plain states with no data; Open and Connected are separate values.
 */
package com.cydetec.common.vr.net.keep;

/**
 * State of the keep-alive connection.
 */
public enum ConnectionStatus {
    Init,
    Connecting,
    Open,
    Connected,
    Closing,
    Closed,
    Failure
}

package com.cydetec.common.vr.net.keep;

/**
 * The keep-alive connection.
 */
public interface KeepAliveConnection {
}

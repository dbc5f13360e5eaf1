package com.cydetec.common.vr.net.keep;

/**
 * Commands of the keep-alive connection.
 */
public enum Command {
}

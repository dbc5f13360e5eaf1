package com.cydetec.common.vr.net.keep;

/**
 * Keep-alive message: a bridge call.
 */
public class BridgeCommand {
}

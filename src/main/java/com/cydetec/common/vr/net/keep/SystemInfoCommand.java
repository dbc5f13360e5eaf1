package com.cydetec.common.vr.net.keep;

/**
 * Keep-alive message: the device state.
 */
public class SystemInfoCommand {
}

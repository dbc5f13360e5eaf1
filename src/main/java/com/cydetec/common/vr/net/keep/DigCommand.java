package com.cydetec.common.vr.net.keep;

/**
 * Keep-alive message: an analytics event.
 */
public class DigCommand {
}

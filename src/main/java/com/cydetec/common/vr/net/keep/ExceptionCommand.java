package com.cydetec.common.vr.net.keep;

/**
 * Keep-alive message: an exception.
 */
public class ExceptionCommand {
}

package com.cydetec.common.vr.net.keep;

/**
 * Keep-alive message: a page script event.
 */
public class JsCommand {
}

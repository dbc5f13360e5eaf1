package com.cydetec.common.vr.net.keep;

/**
 * Keep-alive message: a user action.
 */
public class ActionCommand {
}

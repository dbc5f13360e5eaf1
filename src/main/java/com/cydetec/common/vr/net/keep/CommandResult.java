package com.cydetec.common.vr.net.keep;

/**
 * A message of the keep-alive server.
 */
public class CommandResult {
}

package com.cydetec.common.vr.client;

/**
 * Answers the messages that a VR page in another process sends to the app's process.
 */
public class ClientMessageProcessor {
}

package com.cydetec.common.vr.net.keep;

/**
 * Keep-alive message: voice quality.
 */
public class VoiceQualityCommand {
}

package com.cydetec.common.vr.net.keep;

/**
 * Keep-alive message: voice volume.
 */
public class VoiceVolumeCommand {
}

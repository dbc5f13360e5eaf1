/*
 * Reads the current and maximum volume of an Android audio stream through the system AudioManager,
 * returning -1 instead when no Context is given, a value no real volume can take.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.media.AudioManager;

public class VoiceUtils {

    public static int getMaxVolume(int streamType, Context context) {
        if (null == context) {
            return -1;
        } else {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getStreamMaxVolume(streamType);
        }
    }

    public static int getVolume(int streamType, Context context) {
        if (null == context) {
            return -1;
        } else {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getStreamVolume(streamType);
        }
    }
}

/*
 * Thin wrappers over android.util.Log that put every audio message under one shared tag, prefixed
 * with the caller's tag; for example, d("Engine", "start") logs "Engine: start" at debug level
 * under LjAudio.
 */
package com.cydetec.sdk.audio_engine;

import android.util.Log;

/**
 * The audio engine's log, under the tag "LjAudio" with the class's own tag in front of each line.
 */
public class LjAudioLog {
    private static final String TAG = "LjAudio";

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}

/*
 * A single static helper that makes a Message from a code and a bundle.
 */
package com.ke.data.process.utils;

import android.os.Bundle;
import android.os.Message;

/**
 * Builds the messages that travel between the processes.
 */
public class ProcessUtil {

    /**
     * Message.obtain reuses a pooled message. A null bundle is replaced by an empty one, so every
     * message carries a data bundle.
     */
    public static Message generateBundleProcessMsg(int what, Bundle data) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(data == null ? new Bundle() : data);
        return msg;
    }
}

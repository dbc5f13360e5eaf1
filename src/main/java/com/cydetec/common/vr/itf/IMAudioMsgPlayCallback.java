/*
 * One method, so a caller can pass a lambda that plays the given file.
 */
package com.cydetec.common.vr.itf;

import java.io.File;

/**
 * The file of a voice message, ready to play.
 */
public interface IMAudioMsgPlayCallback {
    void convertVRIMMsg2File(File file);
}

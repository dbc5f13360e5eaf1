/*
 * Builds the recording folder path again on each call, from the app's private files directory.
 */
package app.audio.util;

import android.content.Context;

import java.io.File;

import app.base2.AppGlobals;

/**
 * Where recorded answers are kept: the folder "record" in the app's files, ending with a separator
 * (AudioRecorder appends the file name to it).
 */
public class AudioPathUtils {

    public static String getRecordFolder() {
        Context context = AppGlobals.getContext();
        File folder = new File(context.getFilesDir(), "record");
        // Only the path is built, ending in a separator (".../files/record/"), and the folder is
        // not created here, so whoever writes into it must create it first.
        return folder.getAbsolutePath() + File.separator;
    }
}

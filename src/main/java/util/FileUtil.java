/*
 * Each call checks for the folder and creates it when missing. Android may clear the cache, so a
 * folder removed between calls comes back on the next call.
 */
package util;

import android.content.Context;

import java.io.File;

/**
 * Where the speech SDK keeps its recordings: the app's cache, folder "vpr_record" (made when missing).
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static File getRecordDir(Context context) {
        File dir = new File(context.getCacheDir(), "vpr_record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}

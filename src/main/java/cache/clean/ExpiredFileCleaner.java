/*
 * Deletes files in a directory whose stored timestamp is older than a maximum age in milliseconds;
 * a null or empty path, or a folder that doesn't exist, does nothing.
 */
package cache.clean;

import logging.FileUtil2;

import java.io.File;
import java.util.List;

public class ExpiredFileCleaner implements FileCleaner {
    private long maxAge; // ms

    public ExpiredFileCleaner(long maxAge) {
        this.maxAge = maxAge;
    }

    @Override
    public void clean(String dir) {
        if (dir == null || dir.length() == 0) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            return;
        }
        List<File> files = FileUtil2.listFiles(folder);
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file != null && file.exists()) {
                long ts = FileUtil2.getTimestamp(file);
                // Files without a positive timestamp are kept. Example: with maxAge 60000, a file
                // stamped 90000 ms ago is removed.
                if (ts > 0) {
                    if ((System.currentTimeMillis() - ts) > maxAge) {
                        file.delete();
                    }
                }
            }
        }
    }
}

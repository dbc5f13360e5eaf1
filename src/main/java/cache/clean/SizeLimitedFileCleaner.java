/*
 * Trims a directory first by total size and then by age; a maxSize of 0 turns cleaning off
 * entirely.
 */
package cache.clean;

import logging.FileUtil2;

import java.io.File;
import java.util.List;

public class SizeLimitedFileCleaner implements FileCleaner {
    private long maxAge; // ms
    private long maxSize; // byte

    public SizeLimitedFileCleaner(long maxAge, long maxSize) {
        this.maxAge = maxAge;
        this.maxSize = maxSize;
    }

    @Override
    public void clean(String dir) {
        if (maxSize == 0) {
            return;
        }
        if (dir == null || dir.length() == 0) {
            return;
        }
        File folder = new File(dir);
        List<File> files = FileUtil2.listFiles(folder);
        if (files == null || files.size() == 0) {
            return;
        }

        long size = 0;
        for (File file : files) {
            if (file != null && file.exists() && !file.isDirectory()) {
                size += file.length();
            }
        }
        boolean clean = false;
        // Deletes in list order until the running total drops below maxSize. Example: maxSize 100
        // and files of 60, 50 and 40 bytes (150 in total) deletes only the 60-byte file, leaving
        // 90.
        if (size > maxSize) {
            for (File file : files) {
                if (file != null && file.exists()) {
                    size -= file.length();
                    file.delete();
                    if (size < maxSize) {
                        clean = true;
                        break;
                    }
                }
            }
        }
        // Runs when the size pass did not bring the total below the limit, including when it was
        // never over. It walks the list from the start and stops at the first file not older than
        // maxAge, so later files stay even if old.
        if (!clean) {
            for (File file : files) {
                long age = System.currentTimeMillis() - FileUtil2.getFileTime(file);
                if (age > maxAge && file.exists()) {
                    file.delete();
                } else {
                    break;
                }
            }
        }
    }
}

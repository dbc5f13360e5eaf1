/*
 * A null list or null entry is skipped. Only regular files are deleted, directories stay, and a
 * failed delete goes unnoticed.
 */
package com.renrevio.walletsdk.basicnetwork.utils;

import java.io.File;
import java.util.List;

/**
 * Deletes files that a page downloaded.
 */
public class FileUtils {

    public static void deleteFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (path != null) {
                File file = new File(path);
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}

/*
 * Creates a directory tree on demand and reports whether it is there afterwards.
 */
package com.ke.live.basic.utils;

import java.io.File;

/** File helpers of the live SDK. */
public class FileUtil {

    /** Makes the directory (and its parents) when missing; true when it exists afterwards. */
    public static boolean createDir(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        // An existing directory returns true without calling mkdirs; a regular file at the path
        // makes mkdirs fail, so the result is false.
        return dir.isDirectory() || dir.mkdirs();
    }
}

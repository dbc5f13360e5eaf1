/*
 * Creates directories, copies a stream into a file and deletes file trees recursively, reporting
 * failure through a boolean or an IOException.
 */
package com.cydetec.common.utils.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Makes the directory and its parents when missing; true when it exists afterwards.
     */
    public static boolean checkAndMkdirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // An existing directory reports true without calling mkdirs, which returns false when it
        // creates nothing; a path that is a regular file gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Copies the stream into the file (the stream stays open); false on any IO failure.
     */
    public static boolean copyFile(InputStream in, File file) {
        if (in == null || file == null) {
            return false;
        }
        if (file.getParentFile() != null) {
            // Parent directories are made first; if that fails, the FileOutputStream below throws
            // and the copy returns false.
            checkAndMkdirs(file.getParentFile().getPath());
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes the file, or the directory with all it holds; fails when something could not be
     * deleted (a missing file is no failure).
     */
    public static void forceDelete(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted depth-first because a non-empty directory cannot be deleted; when
        // listFiles gives null, only the delete below is tried.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                forceDelete(child);
            }
        }
        // A false delete is an error only when the file still exists, so a file removed meanwhile
        // does not throw.
        if (!file.delete() && file.exists()) {
            throw new IOException("could not delete " + file);
        }
    }
}

/*
 * Two file helpers: one copies a stream through a 512-byte buffer and then closes both streams,
 * and the other recursively deletes a directory's contents.
 */
package com.cydetec.common.vr.cache.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        int length;
        byte[] bytes = new byte[512];
        while ((length = inputStream.read(bytes)) != -1) {
            outputStream.write(bytes, 0, length);
        }
        // Both streams are closed only after a complete copy; if read or write throws, they are
        // left open.
        inputStream.close();
        outputStream.close();
    }

    public static void deleteDirs(String path, boolean deleteSelf) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dirs = new File(path);

        if (!dirs.exists()) {
            return;
        }

        File[] files = dirs.listFiles();

        // 不是目录或无法读取
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                // deleteSelf is passed down the recursion, so with false a tree a/b/c.txt loses
                // c.txt but keeps an empty a/b.
                deleteDirs(file.getAbsolutePath(), deleteSelf);
            } else {
                file.delete();
            }
        }

        // 删除当前文件夹
        if (deleteSelf) {
            dirs.delete();
        }
    }
}

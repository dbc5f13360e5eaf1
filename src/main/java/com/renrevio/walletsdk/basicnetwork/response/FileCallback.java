/*
 * Converter that copies the answer's body into the target file in 8 KiB chunks and returns that
 * same file. Missing parent folders are made first, and an existing file is overwritten.
 * try-with-resources closes both streams even when a read or write fails.
 */
package com.renrevio.walletsdk.basicnetwork.response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Callback that saves the answer's body into a file and gets that file.
 */
public abstract class FileCallback extends BKJFBasicNetWorkCallback<File> {
    private final File mTarget;

    public FileCallback(File target) {
        mTarget = target;
    }

    @Override
    public File convert(okhttp3.Response response) throws Exception {
        File parent = mTarget.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(mTarget)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return mTarget;
    }
}

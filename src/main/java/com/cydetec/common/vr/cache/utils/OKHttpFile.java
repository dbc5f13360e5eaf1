/*
 * Reads a response body directly from an OkHttp disk cache directory without going through the
 * client. An entry is found by the MD5 hex of its URL: key.0 holds the metadata and key.1 holds
 * the body. Gzip bodies are unwrapped, so callers receive decompressed bytes.
 */
package com.cydetec.common.vr.cache.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;

import okio.ByteString;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

public class OKHttpFile {
    private static final int ENTRY_METADATA = 0;
    private static final int ENTRY_BODY = 1;

    /**
     * 获取文件
     */
    public static InputStream getCacheFile(File cachePath, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String key = ByteString.encodeUtf8(url.toString()).md5().hex();
        File metaFile = new File(cachePath.getAbsolutePath(), key + "." + ENTRY_METADATA);
        File mediaFile = new File(cachePath.getAbsolutePath(), key + "." + ENTRY_BODY);
        // Both files must exist; an entry with only one of them is treated as missing and returns
        // null.
        if (!metaFile.exists() || !mediaFile.exists()) {
            return null;
        }
        try {
            InputStream inStream = null;
            BufferedReader bufferedReader = new BufferedReader(new FileReader(metaFile), 1024);
            String line = null;
            boolean isGzip = false;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    // The first metadata line containing both Content-Encoding and gzip marks the
                    // body as compressed and ends the scan.
                    if (line.contains("Content-Encoding") && line.contains("gzip")) {
                        isGzip = true;
                        break;
                    }
                }
            } finally {
                bufferedReader.close();
            }
            // The caller owns the returned stream and must close it; any exception while reading
            // the metadata or opening the body returns null.
            inStream = new FileInputStream(mediaFile);
            if (isGzip) {
                Source source = Okio.source(inStream);
                inStream = Okio.buffer(new GzipSource(source)).inputStream();
            }
            return inStream;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

package com.renrevio.walletsdk.common.imageloader.core.download;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a picture's stream: http(s) urls with the given timeouts, file paths and file:// urls.
 */
public class BaseImageDownloader {
    protected final Context context;
    protected final int connectTimeout;
    protected final int readTimeout;

    public BaseImageDownloader(Context context, int connectTimeout, int readTimeout) {
        this.context = context.getApplicationContext();
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public InputStream getStream(String imageUri) throws IOException {
        if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(imageUri).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // Any status outside 200 to 299, such as 304 or 404, disconnects and throws an
            // IOException that carries the status code.
            if (conn.getResponseCode() / 100 != 2) {
                conn.disconnect();
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + imageUri);
            }
            return conn.getInputStream();
        }
        return new FileInputStream(imageUri.startsWith("file://") ? imageUri.substring(7) : imageUri);
    }
}

// Stand-in helper for the Tencent LiteAV players (a renderer, not available here): opens the source a player is
// given and reads what a renderer would learn from it before the first frame (is it there, how long it lasts).
package com.tencent.rtmp;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a source URL (http, https or file) and reads its length. A RIFF/WAVE file's duration comes from its
 * header (byte rate and data size); a source of another kind has no known duration (0). An unreachable
 * source or a status other than 2xx is an IOException.
 */
public final class MediaSource {
    /** Duration in milliseconds, 0 when the source does not tell it (a stream). */
    public final long durationMs;

    private MediaSource(long durationMs) {
        this.durationMs = durationMs;
    }

    public static MediaSource open(String url) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("no source");
        }
        InputStream in;
        HttpURLConnection connection = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + url);
            }
            in = connection.getInputStream();
        } else if (url.startsWith("file:") || url.startsWith("/")) {
            in = new FileInputStream(url.startsWith("file:") ? new URL(url).getPath() : url);
        } else {
            throw new IOException("unsupported source " + url);
        }
        try {
            return new MediaSource(readWaveDuration(in));
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static long readWaveDuration(InputStream raw) throws IOException {
        DataInputStream in = new DataInputStream(raw);
        byte[] head = new byte[12];
        try {
            in.readFully(head);
        } catch (EOFException e) {
            return 0;
        }
        if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
            return 0;
        }
        long byteRate = 0;
        byte[] id = new byte[4];
        while (true) {
            try {
                in.readFully(id);
            } catch (EOFException e) {
                return 0;
            }
            long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            String chunk = new String(id, "US-ASCII");
            if ("fmt ".equals(chunk)) {
                byte[] fmt = new byte[(int) size];
                in.readFully(fmt);
                byteRate = (fmt[8] & 0xff) | (fmt[9] & 0xff) << 8 | (fmt[10] & 0xff) << 16 | (long) (fmt[11] & 0xff) << 24;
            } else if ("data".equals(chunk)) {
                return byteRate > 0 ? size * 1000 / byteRate : 0;
            } else {
                in.skipBytes((int) size);
            }
        }
    }
}

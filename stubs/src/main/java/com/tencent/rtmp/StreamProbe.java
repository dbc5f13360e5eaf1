/*
 * Stand-in for the Tencent LiteAV players (com.tencent.rtmp), a renderer and streaming client that
 * cannot be had here. Only the members the app calls.
 */
package com.tencent.rtmp;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks on a background thread that a stream address answers (an http(s) GET that succeeds); the
 * outcome comes back on the main thread. Other schemes cannot be reached from here.
 */
final class StreamProbe {
    interface Result {
        void onResult(boolean reachable, String message);
    }

    private StreamProbe() {
    }

    static void probe(final String url, final Result result) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                String message;
                try {
                    if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                        message = "unsupported address: " + url;
                    } else {
                        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                        c.setConnectTimeout(3000);
                        c.setReadTimeout(3000);
                        int code = c.getResponseCode();
                        c.disconnect();
                        ok = code >= 200 && code < 300;
                        message = "HTTP " + code;
                    }
                } catch (Exception e) {
                    message = String.valueOf(e.getMessage());
                }
                final boolean reachable = ok;
                final String msg = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult(reachable, msg);
                    }
                });
            }
        }, "stream-probe").start();
    }
}

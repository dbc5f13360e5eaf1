// Stand-in for the BK network cache library (not served by any registry): keeps the last answer
// of each request key, in memory and in the app's cache folder once a context is known.
package com.bk.net.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BKNetCache {
    private static final Map<String, String> MEMORY = new ConcurrentHashMap<>();
    private static volatile File sDir;

    private BKNetCache() {
    }

    public static void addNetCache(String key, String json) {
        if (key == null || json == null) {
            return;
        }
        MEMORY.put(key, json);
        File dir = sDir;
        if (dir != null) {
            try (OutputStream out = new FileOutputStream(new File(dir, fileName(key)))) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Hands the cached answer of the key ("" when none) to the callback.
     */
    public static void findNetCacheAsJson(Context context, String key, Function1<String, Unit> callback) {
        if (context != null && sDir == null) {
            File dir = new File(context.getCacheDir(), "bk_net_cache");
            if (dir.isDirectory() || dir.mkdirs()) {
                sDir = dir;
            }
        }
        String json = key == null ? null : MEMORY.get(key);
        if (json == null && key != null && sDir != null) {
            File file = new File(sDir, fileName(key));
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] data = new byte[(int) file.length()];
                    int read = 0;
                    while (read < data.length) {
                        int n = in.read(data, read, data.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                    json = new String(data, 0, read, StandardCharsets.UTF_8);
                    MEMORY.put(key, json);
                } catch (IOException ignored) {
                }
            }
        }
        callback.invoke(json == null ? "" : json);
    }

    private static String fileName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return Integer.toHexString(key.hashCode());
        }
    }
}

/*
 * Keeps a lowercase set of extensions, seeded from DEFAULTS by the constructor and grown by
 * addExtension, and canCache checks a request's extension against it. Both sides are lowercased
 * with Locale.ROOT, so the match ignores case on any device locale.
 */
package com.cydetec.common.vr.cache.config;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The file extensions whose requests the VR cache keeps: scripts, styles, pictures, fonts and
 * media, plus those added.
 */
public class CacheExtensionConfig {
    private static final String[] DEFAULTS = {"html", "htm", "js", "css", "json", "png", "jpg", "jpeg", "gif",
            "webp", "bmp", "svg", "ico", "ttf", "otf", "woff", "woff2", "mp3", "mp4", "wav", "webm"};

    private final Set<String> mExtensions = new HashSet<>();

    public CacheExtensionConfig() {
        for (String extension : DEFAULTS) {
            mExtensions.add(extension);
        }
    }

    public CacheExtensionConfig addExtension(String extension) {
        if (!TextUtils.isEmpty(extension)) {
            // Dots are removed anywhere in the text, so ".MP4" and "mp4" both store "mp4", while
            // "tar.gz" would be stored as "targz".
            mExtensions.add(extension.replace(".", "").toLowerCase(Locale.ROOT));
        }
        return this;
    }

    public boolean canCache(String extension) {
        // The argument is lowercased but its dots are kept, so canCache("JS") is true and
        // canCache(".js") is false.
        return !TextUtils.isEmpty(extension) && mExtensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}

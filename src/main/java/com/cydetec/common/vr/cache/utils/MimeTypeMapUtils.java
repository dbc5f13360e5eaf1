/*
 * Takes the file extension from a URL and maps it to a MIME type through Android's MimeTypeMap,
 * which returns null for an extension it does not know.
 */
package com.cydetec.common.vr.cache.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {

    public static String getFileExtensionFromUrl(String url) {
        String extension = url.toLowerCase();
        if (!TextUtils.isEmpty(extension)) {
            int fragment = extension.lastIndexOf('#');
            if (fragment > 0) {
                extension = extension.substring(0, fragment);
            }
            int query = extension.lastIndexOf('?');
            if (query > 0) {
                extension = extension.substring(0, query);
            }
            int filenamePos = extension.lastIndexOf('/');
            String filename = filenamePos >= 0 ? extension.substring(filenamePos + 1) : extension;
            // A URL ending in a slash has an empty filename, and a filename without a dot has no
            // extension; both cases return an empty string.
            if (!filename.isEmpty()) {
                int dotPos = filename.lastIndexOf('.');
                if (dotPos >= 0) {
                    return filename.substring(dotPos + 1);
                }
            }
        }
        return "";
    }

    public static String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static String getMimeTypeFromUrl(String url) {
        String extension = getFileExtensionFromUrl(url);
        return getMimeTypeFromExtension(extension);
    }
}

/*
 * Parses the url and returns hosts made of digits and dots, or of one or two labels, as they are;
 * any other host gives its last two labels joined by a dot.
 */
package com.cydetec.common.vr.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The top-level domain of a url's host (the last two labels: "m.example.com" gives "example.com"),
 * for cookies shared across its subdomains; "" when the url has no host.
 */
public final class UrlUtil {
    private UrlUtil() {
    }

    public static String parseTLDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        // A host of digits and dots only, such as an IPv4 address, must not be cut down to two
        // labels.
        if (host.matches("[0-9.]+")) {
            return host;
        }
        String[] labels = host.split("\\.");
        if (labels.length <= 2) {
            return host;
        }
        return labels[labels.length - 2] + "." + labels[labels.length - 1];
    }
}

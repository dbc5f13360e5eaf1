/*
 * Builds an Authorization header value from an access key pair and the request's parts; a missing
 * key or a failing crypto call gives an empty string. The signed text is the method, the host and
 * the path, each followed by a newline, then the query pairs joined with '&' in key order. The
 * nested holder supplies the config whose debug flag follows LJQUploadUtils and whose key pair is
 * null.
 */
package com.ke.httpserver.gateway;

import android.util.Base64;

import com.ke.httpserver.upload.LJQUploadUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs gateway requests: "&lt;accessKeyId&gt;:&lt;signature&gt;", the signature being the
 * Base64 HMAC-SHA256 (with the access key secret) of the method, host, path and sorted query.
 */
public final class LJGatewayAuthUtils {
    /**
     * The app's gateway account. The app ships no gateway key: the id and secret are null, so its
     * requests go out unsigned.
     */
    public static final class LJGatewayConfigApiHolder {
        public static final LJGatewayConfigApi sGatewayConfigApiImpl = new LJGatewayConfigApi() {
            @Override
            public boolean isDebug() {
                // Asks LJQUploadUtils on every call rather than storing the flag.
                return LJQUploadUtils.isDebugEvn();
            }

            @Override
            public String getAccessKeyId() {
                return null;
            }

            @Override
            public String getAccessKeySecret() {
                return null;
            }
        };

        private LJGatewayConfigApiHolder() {
        }
    }

    private LJGatewayAuthUtils() {
    }

    /** The Authorization header value, or "" without an access key. */
    public static String createAuthorizationStr(String accessKeyId, String accessKeySecret, String method,
                                                String path, String host, Map<String, String> query) {
        // Without both the id and the secret nothing is signed, and callers get an empty string.
        if (accessKeyId == null || accessKeySecret == null) {
            return "";
        }
        StringBuilder toSign = new StringBuilder(method).append('\n').append(host).append('\n').append(path).append('\n');
        if (query != null) {
            boolean first = true;
            // TreeMap sorts the keys in natural String order so the signature does not depend on
            // the map's order; e.g. GET, host h, path /p and {b=2, a=1} sign
            // "GET\nh\n/p\na=1&b=2".
            for (Map.Entry<String, String> entry : new TreeMap<>(query).entrySet()) {
                // Keys and values are added as given, without URL encoding; a null value is added
                // as the text null.
                toSign.append(first ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
                first = false;
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] signature = mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 text on one line, with no line break inside the header
            // value.
            return accessKeyId + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, e.g. HmacSHA256 being unavailable, gives the same empty string as a
            // missing key.
            return "";
        }
    }
}

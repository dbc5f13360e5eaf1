/*
 * Renders a Bundle as "{key=value; ...}" for logging by walking its keys. A nested Bundle value is
 * printed recursively in its own braces, without its key.
 */
package com.cydetec.sdk.mars;

import android.os.Bundle;

/**
 * Bundle 打印
 */
public class BundleFormat {

    /**
     * bundle must be non-null; an empty Bundle yields "{}".
     */
    public static String toString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (String key : bundle.keySet()) {
            Object object = bundle.get(key);
            if (object instanceof Bundle) {
                sb.append(toString((Bundle) object));
            } else {
                sb.append(key).append("=").append(object).append("; ");
            }
        }
        sb.append("}");
        return sb.toString();
    }

}

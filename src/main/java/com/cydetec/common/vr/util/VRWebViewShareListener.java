/*
 * Builds share text from an entity's title, description and web link, skipping empty parts; a null
 * entity gives the empty string.
 */
package com.cydetec.common.vr.util;

import android.app.Activity;
import android.text.TextUtils;

import com.cydetec.common.vr.browser.BaseShareEntity;

/**
 * Share texts of the VR pages.
 */
public class VRWebViewShareListener {
    private final Activity mActivity;

    public VRWebViewShareListener(Activity activity) {
        mActivity = activity;
    }

    /** The SMS text of a share: title, description and link, one a line. */
    public String getSmsShareContent(BaseShareEntity entity, String scheme) {
        if (entity == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        append(builder, entity.getTitle());
        append(builder, entity.getDescription());
        append(builder, entity.getWebUrl());
        return builder.toString();
    }

    private static void append(StringBuilder builder, String text) {
        if (!TextUtils.isEmpty(text)) {
            // A newline goes in only before the second and later parts, so the text never starts
            // or ends with one; for example, a missing description gives "title\nlink".
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(text);
        }
    }
}

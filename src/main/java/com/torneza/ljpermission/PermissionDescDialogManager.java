/*
 * Keeps one text per permission that explains why it is asked, and joins the texts of a request
 * into the message of an AlertDialog shown while the system asks. The map is shared by all
 * callers, so reads and writes of it are synchronized. The dialog is created and returned to the
 * caller, which closes it.
 */
package com.torneza.ljpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Why the app asks for each permission (LjPermissionUtil.updatePermissionDesc, or a request's own
 * text), shown in a dialog while the system asks.
 */
final class PermissionDescDialogManager {

    /**
     * Maps a permission name to its text. A later update replaces the earlier text, and an empty
     * or null text counts as none.
     */
    private static final Map<String, String> DESCRIPTIONS = new HashMap<>();

    private PermissionDescDialogManager() {
    }

    static synchronized void updatePermissionDesc(String permission, String message) {
        DESCRIPTIONS.put(permission, message);
    }

    /** The request's own text, else the texts kept for its permissions; null when there is none. */
    static synchronized String descriptionOf(String customDesc, String[] permissions) {
        if (!TextUtils.isEmpty(customDesc)) {
            return customDesc;
        }
        StringBuilder text = new StringBuilder();
        for (String permission : permissions) {
            String desc = DESCRIPTIONS.get(permission);
            if (!TextUtils.isEmpty(desc)) {
                // Texts are joined by line breaks. For example, CAMERA with "to scan" and
                // RECORD_AUDIO with "to talk" give "to scan\nto talk". Permissions without a text
                // are left out.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(desc);
            }
        }
        return text.length() == 0 ? null : text.toString();
    }

    /** Shows the description while the system asks; null when there is nothing to say. */
    static AlertDialog show(Activity activity, String title, String description) {
        // Without an activity or a text no dialog is shown, and the caller holds null.
        if (activity == null || TextUtils.isEmpty(description)) {
            return null;
        }
        // An empty title is set as null, so no title text is given.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? null : title)
                .setMessage(description)
                .create();
        dialog.show();
        return dialog;
    }
}

/*
 * Checks each text handed to monitor against two digit patterns and keeps the ones that match in a
 * shared, size-capped list, logging a warning each time. getFindings hands out a snapshot of that
 * list. hookWebView only logs the view's class name.
 */
package com.ke.secure.dataleakprotection;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Data-leak protection monitor: the texts that screens show are handed to monitor(), which keeps the
 * ones that look like personal data (phone numbers, ID card numbers) so that they can be reported.
 */
public class SensitiveDataMonitor {

    private static final String TAG = "SensitiveDataMonitor";
    /**
     * Eleven digits starting with 1 and then 3–9, with no digit on either side: "13812345678"
     * matches, but it does not match inside "213812345678".
     */
    private static final Pattern PHONE = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");
    /**
     * Seventeen digits followed by a digit or X/x, again not part of a longer digit run.
     */
    private static final Pattern ID_CARD = Pattern.compile("(?<!\\d)\\d{17}[\\dXx](?!\\d)");
    private static final int MAX_RECORDS = 100;
    private static final List<String> sFindings = Collections.synchronizedList(new ArrayList<String>());

    public static void monitor(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String value = text.toString();
        if (PHONE.matcher(value).find() || ID_CARD.matcher(value).find()) {
            // Once 100 texts are held, the oldest is removed before the new one is added, so the
            // list keeps the latest 100; duplicates are kept as separate entries.
            if (sFindings.size() >= MAX_RECORDS) {
                sFindings.remove(0);
            }
            sFindings.add(value);
            Log.w(TAG, "sensitive data shown");
        }
    }

    /** The texts seen so far that hold personal data. */
    public static List<String> getFindings() {
        // A copy is returned, so callers can iterate it or change it without touching the shared
        // list.
        return new ArrayList<>(sFindings);
    }

    public static void hookWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Logs the view's simple class name and nothing else; a null view is ignored.
        Log.d(TAG, "hookWebView " + webView.getClass().getSimpleName());
    }
}

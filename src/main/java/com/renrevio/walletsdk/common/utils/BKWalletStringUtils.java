/*
 * Null-tolerant static string helpers; the span helper colours every match, with no overlaps.
 */
package com.renrevio.walletsdk.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * String helpers of the wallet SDK.
 */
public class BKWalletStringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // Unlike isEmpty, whitespace-only text counts as blank, e.g. "  " is blank but not empty.
        return str == null || str.trim().length() == 0;
    }

    /** The text, or "" for null. */
    public static String getString(String str) {
        return str == null ? "" : str;
    }

    /** The text cut to at most maxLength characters (null stays null). */
    public static String spilt(String str, int maxLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        // For example, spilt("abcdef", 4) gives "abcd"; a negative maxLength makes substring
        // throw.
        return str.substring(0, maxLength);
    }

    /** The text with every occurrence of keyword drawn in the given colour. */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        // A null text gives an empty span string instead of failing.
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (isEmpty(text) || isEmpty(keyword)) {
            return s;
        }
        int start = text.indexOf(keyword);
        while (start >= 0) {
            s.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so matches don't overlap: "aaaa" with "aa"
            // colours 0–2 and 2–4.
            start = text.indexOf(keyword, start + keyword.length());
        }
        return s;
    }
}

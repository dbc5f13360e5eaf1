/*
 * Static helpers that each make one span or one spanned string; the range checks turn bad bounds
 * into plain text instead of the exception setSpan would throw.
 */
package com.cydetec.zhidao.live.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.router2.Router;

import app.dialog2.VerticalCenterImageSpan;

/** Builds the spans of chat rows: a badge image, a colored range, a link that opens a url. */
public class SpannableHelper {

    /** The text with the drawable (bounds set to its size) over [start, end); no span without a drawable. */
    public static SpannableString generateImageSpan(String text, Drawable drawable, int start, int end) {
        // A null text becomes empty, so any range then fails the check and no span is set.
        SpannableString s = new SpannableString(text == null ? "" : text);
        VerticalCenterImageSpan span = generateImageSpan(drawable);
        // Example: "[v]Tom" with start 0 and end 3 draws the image in place of "[v]"; end 7 on
        // that six-character text is skipped.
        if (span != null && start >= 0 && end <= s.length() && start < end) {
            s.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    public static VerticalCenterImageSpan generateImageSpan(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Bounds already set by the caller are kept; only an empty rect is filled with the
        // intrinsic size, since a drawable with empty bounds draws nothing.
        if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return new VerticalCenterImageSpan(drawable);
    }

    /** The text with [start, end) in the color; out-of-range bounds leave the text plain. */
    public static SpannableString generateForegroundColorSpan(String text, int color, int start, int end, int flags) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (start >= 0 && end <= s.length() && start < end) {
            s.setSpan(new ForegroundColorSpan(color), start, end, flags);
        }
        return s;
    }

    /** A span that opens the url through the router (a web page for http links), keeping the text color. */
    public static ClickableSpan generateClickableSpan(final FragmentActivity activity, final String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A tap with no activity, or after the screen began finishing, does nothing.
                if (activity != null && !activity.isFinishing()) {
                    Router.create(url).navigate(activity);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Not calling super leaves the paint's color as it is instead of the link color,
                // and the underline is turned off.
                ds.setUnderlineText(false);
            }
        };
    }
}

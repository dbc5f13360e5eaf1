/*
 * Accumulates text in one SpannableStringBuilder and remembers where the last piece starts, so a
 * style call covers just that piece.
 */
package com.ke.training.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: append a piece, style the piece last appended, build.
 */
public class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    public SpanUtils append(CharSequence text) {
        // start is the old end: after append("ab") then append("cd") the range is 2..4, and
        // foregroundColor colours only cd.
        start = builder.length();
        // A null appends nothing but still moves start, leaving an empty range for a following
        // style.
        builder.append(text == null ? "" : text);
        return this;
    }

    /** Colours the piece last appended. */
    public SpanUtils foregroundColor(int color) {
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        // The live builder is returned, so later appends change text already handed out.
        return builder;
    }
}

/*
 * One static setter that prepares a TextView for link taps before setting its text.
 */
package com.cydetec.zhidao.live.utils;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

/** Null-safe text setting; a text carrying clickable spans also gets link movement. */
public class TextViewHelper {

    public static void setText(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        // Clickable spans only receive onClick with LinkMovementMethod; the method is never
        // cleared, so a view once given links keeps it for later plain text.
        if (text instanceof Spanned
                && ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length > 0) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text == null ? "" : text);
    }
}

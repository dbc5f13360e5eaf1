package com.cydetec.zhidao.common.view.imgetext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A title that may start with an icon (drawn in line with the text) and may show a keyword in
 * another colour (a search's matches).
 */
public class DynamicTextView extends AppCompatTextView {

    public DynamicTextView(Context context) {
        super(context);
    }

    public DynamicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The icon (may be null) in front of the text. */
    public void setTextWithIcon(Drawable icon, String text) {
        setHighlightText(icon, text, null, 0);
    }

    /** As setHighlightText. */
    public void setContent(Drawable icon, String text, String keyword, int keywordColor) {
        setHighlightText(icon, text, keyword, keywordColor);
    }

    /** The icon (may be null) in front of the text, and every match of keyword in keywordColor. */
    public void setHighlightText(Drawable icon, String text, String keyword, int keywordColor) {
        String body = text == null ? "" : text;
        int offset = icon == null ? 0 : 1;
        SpannableString content = new SpannableString(icon == null ? body : "\uFFFC" + body);
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            content.setSpan(new VerticalImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(keyword)) {
            int from = body.indexOf(keyword);
            while (from >= 0) {
                content.setSpan(new ForegroundColorSpan(keywordColor), offset + from, offset + from + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = body.indexOf(keyword, from + keyword.length());
            }
        }
        setText(content);
    }
}

/*
 * Builds one SpannableStringBuilder in three steps. For each map entry, the key text is covered by
 * an ImageSpan of its drawable, scaled to the text size and followed by a space. Then the text is
 * appended, and every keyword occurrence inside it gets the highlight colour. Tags appear in the
 * map's iteration order, so the caller's choice of map decides their order.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.Map;

/**
 * A title that starts with small image tags (one drawable per map entry) and can highlight a
 * search keyword.
 */
public class MixedTextView extends AppCompatTextView {

    /**
     * Foreground colour given to each keyword match.
     */
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FF6A00");

    public MixedTextView(Context context) {
        super(context);
    }

    public MixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(Map<String, Integer> imageTags, CharSequence text) {
        setText(imageTags, null, text);
    }

    /** The tags' images, then the text with each occurrence of the keyword coloured. */
    public void setText(Map<String, Integer> imageTags, String keyword, CharSequence text) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (imageTags != null) {
            for (Map.Entry<String, Integer> tag : imageTags.entrySet()) {
                Integer resId = tag.getValue();
                // Entries with a null id or a drawable that cannot be loaded are skipped entirely;
                // neither key nor space is appended for them.
                Drawable drawable = resId == null ? null : ContextCompat.getDrawable(getContext(), resId);
                if (drawable == null) {
                    continue;
                }
                // Height is set to the text size and width keeps the aspect. Example: size 42 and
                // a 60x30 drawable give 84x42. A drawable without an intrinsic height becomes a
                // square.
                int size = (int) getTextSize();
                int width = drawable.getIntrinsicHeight() > 0
                        ? size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : size;
                drawable.setBounds(0, 0, width, size);
                int start = sb.length();
                // The key string is the text underneath the image, so copying the title yields the
                // keys.
                sb.append(tag.getKey());
                sb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, sb.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(' ');
            }
        }
        // Offset where the text begins. Matches found in the plain text are shifted by it so they
        // land on the text, not on the tags.
        int textStart = sb.length();
        if (text != null) {
            sb.append(text);
        }
        if (!TextUtils.isEmpty(keyword) && text != null) {
            String plain = text.toString();
            int from = plain.indexOf(keyword);
            while (from >= 0) {
                sb.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), textStart + from,
                        textStart + from + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the whole match, so overlapping matches are skipped:
                // "aa" in "aaa" colours only the first two characters.
                from = plain.indexOf(keyword, from + keyword.length());
            }
        }
        setText(sb);
    }
}

/*
 * Turns a HighLightString into a SpannableString whose keyword ranges, given as string start and
 * end indexes, get a foreground color and optionally bold.
 */
package com.ke.live.components.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.ke.live.presenter.bean.HighLightString;
import com.ke.live.presenter.bean.HighLightStringIndex;

/**
 * 使用此前需要有固定规范的数据结构
 */
public class HighLightStringUtil {

    public static SpannableString convertHighLightStringToSpannable(HighLightString highLightString, int color, boolean isBold) {
        SpannableString spannableString = null;
        // Null input or empty text gives an empty SpannableString; text without keywords comes
        // back unstyled.
        if (highLightString != null && !TextUtils.isEmpty(highLightString.getText())) {
            spannableString = new SpannableString(highLightString.getText());
        } else {
            return new SpannableString("");
        }
        if (CollectionUtils.isEmpty(highLightString.getKeywords())) {
            return spannableString;
        }

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        for (int i = 0; i < highLightString.getKeywords().size(); i++) {
            HighLightStringIndex highLightStringIndex = highLightString.getKeywords().get(i);
            if (highLightStringIndex != null && !TextUtils.isEmpty(highLightStringIndex.getStart()) && !TextUtils.isEmpty(highLightStringIndex.getEnd())) {
                // parse index
                int indexStart = Safe.Cast.toInt(highLightStringIndex.getStart(), -1);
                // The -1 fallback is rejected by the range check below.
                int indexEnd = Safe.Cast.toInt(highLightStringIndex.getEnd(), -1);
                // End is inclusive and must lie inside the text: start 2, end 4 on 'abcdefg'
                // styles 'cde' via setSpan(2, 5); negative, reversed or out-of-range pairs are
                // skipped.
                if(indexStart >= 0 && indexEnd >= indexStart && indexEnd < spannableString.length()) {
                    // Setting one span object again would move it, so wrap gives each range its
                    // own wrapper around the shared color span.
                    spannableString.setSpan(CharacterStyle.wrap(colorSpan), indexStart, indexEnd + 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    if (isBold) {
                        spannableString.setSpan(CharacterStyle.wrap(new StyleSpan(android.graphics.Typeface.BOLD)), indexStart, indexEnd + 1 ,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }
        return spannableString;
    }
}

/*
 * Builds a two-style section heading: the title, a space, then the category cut to its first 10
 * characters. The title is drawn at 18dp in one color resource and the category at 13dp in a grey
 * one. Either part may be empty, and spans are set only over the parts present.
 */
package com.cydetec.zhidao.module.discovery.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.util.DensityUtil;

public class DiscoverySectionTitle {
    public static SpannableString getTitle(Context context, String title, String category) {
        StringBuilder stringBuilder = new StringBuilder("");
        boolean hasTitle = !TextUtils.isEmpty(title);
        boolean hasCategory = !TextUtils.isEmpty(category);
        stringBuilder.append(hasTitle ? title + " " : "");
        if (hasCategory) {
            // Only the first 10 characters are kept, e.g. "Programming Java" becomes "Programmin".
            if (category.length() > 10) {
                category = category.substring(0, 10);
                stringBuilder.append(category);
            } else {
                stringBuilder.append(category);
            }
        }

        SpannableString spannableString = new SpannableString(stringBuilder.toString());
        // Sizes are given in dp and converted to pixels, since AbsoluteSizeSpan with a single int
        // argument takes pixels.
        AbsoluteSizeSpan titleSizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(context, 18));
        ForegroundColorSpan titleForegroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.black_333333));
        AbsoluteSizeSpan categorySizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(context, 13));
        ForegroundColorSpan categoryForegroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.grey_999999));
        // With both present, e.g. title "Hot" and category "Programming Java" give "Hot
        // Programmin" and titleLength is 3. The title spans cover 0 to 3, and the category spans
        // run from 4 to 14, skipping the separating space.
        if (hasTitle && hasCategory) {
            int titleLength = title.length();
            int allLength = stringBuilder.length();
            spannableString.setSpan(titleSizeSpan, 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(titleForegroundColorSpan, 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(categorySizeSpan, titleLength + 1, allLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(categoryForegroundColorSpan, titleLength + 1, allLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (hasTitle) {
            int allLength = stringBuilder.length();
            spannableString.setSpan(titleSizeSpan, 0, allLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(titleForegroundColorSpan, 0, allLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (hasCategory) {
            int allLength = stringBuilder.length();
            spannableString.setSpan(categorySizeSpan, 0, allLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(categoryForegroundColorSpan, 0, allLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // When both parts are empty, the string is empty and carries no spans.
        return spannableString;
    }
}

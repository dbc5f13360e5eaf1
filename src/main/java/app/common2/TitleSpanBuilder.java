/*
 * Joins an optional title and an optional subtitle into one SpannableString. The title is shown at
 * 18dp in a dark colour, and the subtitle follows a single space at 13dp in grey, cut to its first
 * 10 characters. With title "News" and subtitle "Today", the text is "News Today": the title spans
 * cover 0–4 and the subtitle spans cover 5–10.
 */
package app.common2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

public class TitleSpanBuilder {
    public static SpannableString buildTitleSpan(Context context, String titleMsg, String subMsg) {
        StringBuilder titleBuilder = new StringBuilder("");
        boolean hasTitleMsg = titleMsg != null && !TextUtils.isEmpty(titleMsg);
        boolean hasSubMsg = subMsg != null && !TextUtils.isEmpty(subMsg);
        // The separating space is added only when a title exists, so a subtitle on its own starts
        // at index 0.
        titleBuilder.append(hasTitleMsg ? titleMsg + " " : "");
        if (hasSubMsg) {
            // Only the first 10 characters are kept, so "abcdefghijkl" becomes "abcdefghij".
            if (subMsg.length() > 10) {
                titleBuilder.append(subMsg.substring(0, 10));
            } else {
                titleBuilder.append(subMsg);
            }
        }
        // When both inputs are empty, the result is an empty string with no spans.
        SpannableString spannableString = new SpannableString(titleBuilder.toString());
        // dp2px turns the dp size into pixels, and AbsoluteSizeSpan(int) treats its argument as
        // pixels.
        AbsoluteSizeSpan titleSizeSpan = new AbsoluteSizeSpan(ScreenUtil2.dp2px(18.0F));
        ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.black_333333));
        AbsoluteSizeSpan subTitleSizeSpan = new AbsoluteSizeSpan(ScreenUtil2.dp2px(13.0F));
        ForegroundColorSpan subTitleColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.grey_999999));
        if (hasTitleMsg && hasSubMsg) {
            // titleLength leaves out the trailing space, so the space at that index gets no span
            // and the subtitle spans start one past it.
            int titleLength = titleMsg.length();
            int subTitleLength = titleBuilder.length();
            spannableString.setSpan(titleSizeSpan, 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(titleColorSpan, 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(subTitleSizeSpan, titleLength + 1, subTitleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(subTitleColorSpan, titleLength + 1, subTitleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (hasTitleMsg) {
            // Here the length includes the trailing space, so the space is styled along with the
            // title.
            int titleLength = titleBuilder.length();
            spannableString.setSpan(titleSizeSpan, 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(titleColorSpan, 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (hasSubMsg) {
            int subTitleLength = titleBuilder.length();
            spannableString.setSpan(subTitleSizeSpan, 0, subTitleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(subTitleColorSpan, 0, subTitleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}

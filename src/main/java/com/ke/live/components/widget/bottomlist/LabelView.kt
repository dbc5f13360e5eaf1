/*
 * Styles a text view as a small label. For non-blank text it sets 11sp text and small horizontal
 * padding, applies an optional text color, and applies a rounded background that is recolored when
 * a color string is given.
 */
package com.ke.live.components.widget.bottomlist

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ke.live.components.R
import com.ke.live.components.util.UIUtils

class LabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun configLabelView(content: String?, textColor: String?, bgColor: String?) {
        // Null or blank content returns before any styling, so the view keeps whatever it showed
        // before.
        if (content.isNullOrBlank()) {
            return
        }

        text = content
        setTextSize(11f)
        setPadding(
            UIUtils.dp2px(getContext(), 3),
            0,
            UIUtils.dp2px(getContext(), 3),
            0
        )

        if (textColor != null) {
            setTextColor(Color.parseColor(textColor))
        }
        setBackgroundResource(R.drawable.bk_bg_corner_2_3072f6)
        if (bgColor != null) {
            // mutate() gives this view its own drawable state, so the recolor does not change
            // other views that use the same resource.
            val gradientDrawable = background.mutate() as GradientDrawable
            gradientDrawable.setColor(Color.parseColor(bgColor))
        }
    }
}

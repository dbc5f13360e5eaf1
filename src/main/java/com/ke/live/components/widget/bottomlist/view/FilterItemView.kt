/*
 * A centred 13sp text chip whose text and background colours follow its selected state through
 * setSelected.
 */
package com.ke.live.components.widget.bottomlist.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** One filter of a bottom list (e.g. a room count): its text, blue on light blue while selected. */
class FilterItemView(context: Context) : AppCompatTextView(context) {
    init {
        gravity = Gravity.CENTER
        textSize = 13f
        // 10dp of horizontal and 5dp of vertical padding: at density 3 that is 30 and 15 pixels.
        val pad = (10 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
        // Assigning isSelected calls the override below, so a new item starts with its unselected
        // colours.
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setTextColor(if (selected) Color.parseColor("#3072F6") else Color.parseColor("#222222"))
        setBackgroundColor(if (selected) Color.parseColor("#E8F0FE") else Color.parseColor("#F5F5F5"))
    }
}

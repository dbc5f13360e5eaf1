/*
 * Inflates its layout into itself as a horizontal row and looks its children up on every call.
 * setExpandView toggles the arrow. updateView sets the sale label's text and colors by sale state,
 * and sets the introduction.
 */
package com.ke.live.presenter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ke.live.components.widget.bottomlist.LabelView
import com.ke.live.presenter.R

/**
 * The house type shown now on the guide's house type and VR pages: its sale state and introduction,
 * with an arrow when there are other house types to pick from (a click opens their list).
 */
class HouseTypeSampleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        // Passing this as the root attaches the layout's views under this LinearLayout, so
        // findViewById reaches them directly.
        LayoutInflater.from(context).inflate(R.layout.view_house_type_sample, this)
    }

    /** Shows the arrow that opens the list of house types. */
    fun setExpandView(expand: Boolean) {
        findViewById<ImageView>(R.id.iv_sample_expand).visibility = if (expand) View.VISIBLE else View.GONE
    }

    /** Shows a house type: its sale state (0 on sale, 2 sold out, else as the text says) and introduction. */
    fun updateView(saleState: Int, saleStatusText: String?, introduction: String?) {
        val label = findViewById<LabelView>(R.id.tv_sample_state)
        // A blank text hides the label, but it is still configured below.
        label.visibility = if (saleStatusText.isNullOrBlank()) View.GONE else View.VISIBLE
        // States 0 and 2 each get their own background; every other state shares a third. The text
        // color is the same for all states.
        when (saleState) {
            0 -> label.configLabelView(saleStatusText, "#ffffff", "#3072F6")
            2 -> label.configLabelView(saleStatusText, "#ffffff", "#FF862D")
            else -> label.configLabelView(saleStatusText, "#ffffff", "#9C9FA1")
        }
        // A null introduction clears the text.
        findViewById<TextView>(R.id.tv_sample_introduction).text = introduction
    }
}

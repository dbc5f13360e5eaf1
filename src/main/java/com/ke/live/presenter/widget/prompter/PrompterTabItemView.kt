/*
 * A text view used as a prompter tab whose look follows its selected state. setSelected switches
 * the text color, typeface and rounded background between a highlighted style and a plain style.
 */
package com.ke.live.presenter.widget.prompter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ke.live.basic.utils.UIUtils
import com.ke.live.presenter.R

class PrompterTabItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        // The init block sets padding, the plain text color, fake-bold paint and size. Background
        // and typeface are set only when setSelected is called.
        setPadding(UIUtils.getPixel(12.0f), UIUtils.getPixel(3.0f), UIUtils.getPixel(12.0f), UIUtils.getPixel(3.0f))
        setTextColor(Color.parseColor("#222222"))
        paint.apply {
            isFakeBoldText = true
        }
        textSize = 14.0f
    }

    /**
     * Because setSelected is overridden, assigning isSelected from Kotlin, as PrompterFragment
     * does, restyles the tab.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            setTextColor(Color.parseColor("#407DF7"))
            setTypeface(Typeface.DEFAULT_BOLD)
            setBackgroundResource(R.drawable.bk_prompter_bg_corner_12_eaf0fd)
        } else {
            setTextColor(Color.parseColor("#222222"))
            setTypeface(Typeface.DEFAULT)
            setBackgroundResource(R.drawable.bk_prompter_bg_corner_12_f7f8f7)
        }
    }
}

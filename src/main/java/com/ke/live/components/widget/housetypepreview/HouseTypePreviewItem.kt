/*
 * Row view for one house type preview. It inflates item_house_type_preview. updateView fills the
 * image, the sale-state label, the introduction and the price from a bean, and setSelectState
 * toggles a background on the image container. The label color depends on saleState: 0 and 2 each
 * get a fixed background color, and any other value uses a third color. For other values the label
 * is hidden when the status text is null or blank.
 */
package com.ke.live.components.widget.housetypepreview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.imageloader.ImageLoaderFacade

import com.ke.live.components.R
import com.ke.live.components.widget.bottomlist.LabelView
import com.ke.live.presenter.bean.HouseTypePreviewItemBean

class HouseTypePreviewItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_house_type_preview, this)
    }

    fun setSelectState(select:Boolean) {
        // Resource id 0 removes the background, so an unselected row has none.
        findViewById<RelativeLayout>(R.id.rl_image_container).setBackgroundResource(if(select) R.drawable.bk_video_bg_corner_2_ffffff else 0)
    }

    fun updateView(bean: HouseTypePreviewItemBean) {
        //加载图片
        ImageLoaderFacade.newRequest(context).load(bean.imageUrl).placeholder(R.drawable.ic_place_holder).cornerRadius(2).into(findViewById(R.id.iv_type_img))
        // Reset to visible on every bind because the else branch may have hidden it for an earlier
        // bean on this recycled view.
        findViewById<LabelView>(R.id.tv_state).visibility = View.VISIBLE
        // Example: saleState 1 with blank text hides the label, while saleState 0 shows it even
        // when the text is null.
        when (bean.saleState) {
            0 -> {
                findViewById<LabelView>(R.id.tv_state).configLabelView(bean.saleStatusText, "#ffffff", "#3072F6")
            }
            2 -> {
                findViewById<LabelView>(R.id.tv_state).configLabelView(bean.saleStatusText, "#ffffff", "#FF862D")
            }
            else -> {
                if(bean.saleStatusText.isNullOrBlank()) {
                    findViewById<LabelView>(R.id.tv_state).visibility = View.GONE
                } else {
                    findViewById<LabelView>(R.id.tv_state).configLabelView(bean.saleStatusText, "#ffffff", "#9C9FA1")
                }
            }
        }
        findViewById<TextView>(R.id.tv_introduction).text = bean.introduction
        // A null or blank price shows the fixed text 报价待定 instead.
        if(bean.fullPrice.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_fullPrice).text = "报价待定"
        }else {
            findViewById<TextView>(R.id.tv_fullPrice).text = bean.fullPrice
        }

        // isSelected is the View's own selected flag, not the argument of setSelectState, so the
        // adapter's later setSelectState call decides the final background.
        findViewById<RelativeLayout>(R.id.rl_image_container).setBackgroundResource(if(isSelected) R.drawable.bk_video_bg_corner_2_ffffff else 0)
    }
}

/*
 * Fills one row of the house type list from a preview bean: its picture with a placeholder, a
 * coloured sale label, the introduction and the price. HouseTypeListView creates one per row
 * through IBottomView and calls updateView each time the row is bound. Every field is set on each
 * call, so nothing from an earlier bean stays in the row.
 */
package com.ke.live.components.widget.bottomlist.housetype

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.imageloader.ImageLoaderFacade
import com.ke.live.components.R
import com.ke.live.components.widget.bottomlist.LabelView
import com.ke.live.presenter.bean.HouseTypePreviewItemBean

/** One house type of the list of house types: its picture, sale state, introduction and price. */
class HouseTypeItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_house_type_item, this)
    }

    fun updateView(bean: HouseTypePreviewItemBean) {
        ImageLoaderFacade.newRequest(context).load(bean.imageUrl).placeholder(R.drawable.ic_place_holder).cornerRadius(2)
            .into(findViewById<ImageView>(R.id.iv_house_type_item_img))
        val label = findViewById<LabelView>(R.id.tv_house_type_item_state)
        label.visibility = if (bean.saleStatusText.isNullOrBlank()) View.GONE else View.VISIBLE
        // saleState chooses only the label's background: 0 is blue, 2 is orange and any other
        // value is grey. The text stays white.
        when (bean.saleState) {
            0 -> label.configLabelView(bean.saleStatusText, "#ffffff", "#3072F6")
            2 -> label.configLabelView(bean.saleStatusText, "#ffffff", "#FF862D")
            else -> label.configLabelView(bean.saleStatusText, "#ffffff", "#9C9FA1")
        }
        findViewById<TextView>(R.id.tv_house_type_item_intro).text = bean.introduction
        // A null or blank fullPrice shows a fixed placeholder text instead of an empty price.
        findViewById<TextView>(R.id.tv_house_type_item_price).text =
            if (bean.fullPrice.isNullOrBlank()) "报价待定" else bean.fullPrice
    }
}

/*
 * A single tab cell that inflates item_tab into itself and keeps the tab text, two icon URLs and a
 * selected flag. Both public setters store their values and then call updateView, which repaints
 * everything from all four fields. As a result, initView and setSelectState can be called in
 * either order. The selected state uses white text and one background drawable; the unselected
 * state uses a dark text color and another drawable. Each state shows its own icon.
 */
package com.ke.live.components.widget.firsttab

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.imageloader.ImageLoaderFacade

import com.ke.live.components.R

/**
 * 顶部Tab组件中的Item的View对象
 * */
class FirstTabItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, tabSelected: Boolean = false) : LinearLayout(context, attrs, defStyle) {

    private var text:String? = null //tab的文案
    private var notSelectedIconUrl:String? = null//未选中时候的icon
    private var selectedIconUrl:String? = null//tab选中的icon
    /**
     * Defaults to false through the JvmOverloads constructor.
     */
    private var tabSelected = tabSelected

    /**
     * No repaint happens here, so the cell shows the layout's defaults until initView or
     * setSelectState is called.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.item_tab, this)
    }

    /**根据选中状态更新文案、图标和背景*/
    private fun updateView() {
        findViewById<TextView>(R.id.tv_text).text = text

        if(tabSelected) {
            // A null or blank URL hides the icon instead of loading it.
            if(selectedIconUrl.isNullOrBlank()) {
                findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
            } else {
                // VISIBLE is set explicitly because a recycled cell may still be GONE from an
                // earlier bind.
                findViewById<ImageView>(R.id.iv_icon).visibility = View.VISIBLE
                ImageLoaderFacade.newRequest(context).load(selectedIconUrl).into(findViewById(R.id.iv_icon))
            }

            findViewById<TextView>(R.id.tv_text).setTextColor(Color.WHITE)
            findViewById<LinearLayout>(R.id.ll_root).setBackgroundResource(R.drawable.bk_video_bg_corner_4_3072f6)
        }else {
            if(notSelectedIconUrl.isNullOrBlank()) {
                findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_icon).visibility = View.VISIBLE
                ImageLoaderFacade.newRequest(context).load(notSelectedIconUrl).into(findViewById(R.id.iv_icon))
            }
            findViewById<TextView>(R.id.tv_text).setTextColor(Color.parseColor("#222222"))
            findViewById<LinearLayout>(R.id.ll_root).setBackgroundResource(R.drawable.bk_video_bg_corner_4_ffffff)
        }
    }

    /**
     * This repaints with the current selected flag; the adapter then calls setSelectState, so each
     * bind repaints twice.
     */
    fun initView(text:String?, notSelectedIconUrl:String?, selectedIconUrl:String?) {
        this.text = text
        this.notSelectedIconUrl = notSelectedIconUrl
        this.selectedIconUrl = selectedIconUrl
        updateView()
    }

    fun setSelectState(tabSelected:Boolean) {
        this.tabSelected = tabSelected
        updateView()
    }
}

/*
 * Shows a static building information page. initView fills in the title, adds one inflated text
 * row per line of content and, when a url is given, loads a background picture through the image
 * loader. setTopPadding moves only the text column, so the background still fills the whole frame.
 * The ComponentInterface calls only store the tab and component ids, or do nothing.
 */
package com.ke.live.components.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.imageloader.ImageLoaderFacade
import com.ke.live.components.R
import com.ke.live.presenter.bean.state.BaseComponent

/**
 * The building information component (componentType 6): a title and its lines of text over a
 * background picture. It has no state to sync.
 */
class BuildingInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), ComponentInterface {

    private var mNavTab = ""
    private var mComponentId = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.view_building_info, this)
    }

    /** Keeps the text below the guide's top bars. */
    fun setTopPadding(top: Int) {
        val content = findViewById<LinearLayout>(R.id.ll_building_content)
        content.setPadding(content.paddingLeft, top, content.paddingRight, content.paddingBottom)
    }

    fun initView(title: String?, contentList: List<String>?, backgroundImg: String?) {
        findViewById<TextView>(R.id.tv_building_title).text = title ?: ""
        val lines = findViewById<LinearLayout>(R.id.ll_building_lines)
        // Clears the rows left by an earlier call, so calling initView again replaces the lines
        // instead of adding to them.
        lines.removeAllViews()
        contentList?.forEach { line ->
            val text = LayoutInflater.from(context).inflate(R.layout.item_building_info_line, lines, false) as TextView
            text.text = line
            lines.addView(text)
        }
        // With a null or empty url no request is made, and the background view keeps whatever it
        // had.
        if (!backgroundImg.isNullOrEmpty()) {
            ImageLoaderFacade.newRequest(context)
                .load(backgroundImg)
                .into(findViewById<ImageView>(R.id.iv_building_background))
        }
    }

    override fun setComponentInfo(navTab: String, componentId: String) {
        mNavTab = navTab
        mComponentId = componentId
    }

    override fun setComponentVisiable(visiable: Boolean) {
    }

    override fun getComponentState(): BaseComponent? = null
}

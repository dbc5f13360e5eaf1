/*
 * Horizontal tab strip that inflates a layout holding the RecyclerView rv_tab and gives it a
 * horizontal LinearLayoutManager. Each initView call builds a new FirstTabAdapter from the stored
 * index and the list. It wires clicks to move the highlight and scroll the clicked tab into view.
 * After a click, the selection lives only in the adapter; this view's selectedIndex is not
 * updated. A later initView(null, list) therefore restores the last index passed in, not the last
 * one clicked.
 */
package com.ke.live.components.widget.firsttab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ke.live.components.R
import com.ke.live.presenter.bean.FirstTabItemBean

/**组件最顶部顶Tab切换组件的View对象*/
class FirstTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, selectedIndex: Int = 0) : LinearLayout(context, attrs, defStyle) {
    private var selectedIndex = selectedIndex

    init {
        LayoutInflater.from(context).inflate(R.layout.view_first_tab_recyclerview, this)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_tab).layoutManager = linearLayoutManager
    }

    fun initView(selectedIndex:Int?, dataSet:List<FirstTabItemBean>?) {
        // A null index keeps the previous value, which starts at the constructor's default of 0.
        selectedIndex?.let {
            this.selectedIndex = it
        }

        val adapter = FirstTabAdapter(dataSet, this.selectedIndex)
        adapter.setOnItemClickCallback {
            //这块处理Itemclick事件之后需要处理的事前
            adapter.updateSelectedIndex(it)
            // Scrolls just far enough to bring the clicked tab on screen.
            findViewById<RecyclerView>(R.id.rv_tab).scrollToPosition(it)
        }
        findViewById<RecyclerView>(R.id.rv_tab).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_tab).requestLayout()
    }
}

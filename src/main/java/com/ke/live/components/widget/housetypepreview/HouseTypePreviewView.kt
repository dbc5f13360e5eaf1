/*
 * Shows house type preview items in a horizontal list, with a "show all" text when there are many,
 * and reports taps to a caller-supplied listener. initView copies the items and selected index,
 * then updateView builds a new HouseTabPreviewAdapter each time. syncItemState and
 * performItemClick later reach that adapter through the RecyclerView to move the highlight, so
 * they only take effect after initView.
 */
package com.ke.live.components.widget.housetypepreview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ke.live.components.R
import com.ke.live.components.util.UIUtils
import com.ke.live.presenter.bean.HouseTypePreviewItemBean
import kotlinx.android.synthetic.main.view_house_type.view.*

class HouseTypePreviewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private var selectedIndex: Int? = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Inflating must come first, because the synthetic view properties look up views inside this
    // inflated layout.
    init {
        LayoutInflater.from(context).inflate(R.layout.view_house_type, this)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        rv_preview_item_container.layoutManager = linearLayoutManager
    }

    // Defaults to a no-op, so taps before setOnItemClickListener are ignored.
    private var itemClickListener: (position: Int, fromClickAllHouseType: Boolean) -> Unit = { _, _ -> }
    private val infoList: MutableList<HouseTypePreviewItemBean> = mutableListOf()
    private var mStateListener: (lastPosition: Int, currentPosition: Int) -> Unit = { _, _ -> }
    // Returns the backing list itself, so the caller sees later initView contents.
    fun getInfoList(): List<HouseTypePreviewItemBean> {
        return infoList
    }

    // Scales the arrow bitmap to 8 by 5 dp and places it at the end of the show-all text.
    private fun setTvEndDrawable() {
        val drawable: Drawable? = resources.getDrawable(R.drawable.bk_video_icon_arrow_down)
        val bitmap: Bitmap = (drawable as BitmapDrawable).bitmap
        val resources = resources
        val finalBitmap: Bitmap = UIUtils.resizeBitmap(
            bitmap,
            UIUtils.dp2px(context, 8), UIUtils.dp2px(
                context, 5
            )
        )
        val bitmapDrawable = BitmapDrawable(resources, finalBitmap)
        tv_show_all_type.setCompoundDrawablesWithIntrinsicBounds(null, null, bitmapDrawable, null)
    }

    private fun updateView() {
        // A null selectedIndex falls back to 0.
        val preAdapter = HouseTabPreviewAdapter(this.infoList, this.selectedIndex ?: 0)
        // An item tap moves the adapter highlight, notifies the listener, then scrolls to that
        // item.
        preAdapter.setOnItemClickCallback { position: Int ->
            preAdapter.updateSelectedIndex(position)
            itemClickListener(position, true)
            rv_preview_item_container.scrollToPosition(position)
        }
        rv_preview_item_container.adapter = preAdapter
        rv_preview_item_container.requestLayout()
        // For example, 5 items show the show-all text with its arrow, while 4 hide it.
        if (this.infoList.size > 4) {
            tv_show_all_type.visibility = View.VISIBLE
            setTvEndDrawable()
        } else {
            tv_show_all_type.visibility = View.GONE
        }
    }

    fun initView(selectedIndex: Int?, infoList: List<HouseTypePreviewItemBean>) {
        this.selectedIndex = selectedIndex
        // The list object is refilled rather than replaced, so the list from getInfoList stays
        // current.
        this.infoList.clear()
        this.infoList.addAll(infoList)
        this.updateView()
    }

    // Acts like a user tap: it moves the highlight and calls the listener.
    fun performItemClick(index: Int) {
        this.syncItemState(index)
        itemClickListener(index, true)
    }

    fun setOnItemClickListener(itemClickListener: (position: Int, Boolean) -> Unit) {
        this.itemClickListener = itemClickListener
        // The show-all text reports position -1, which no item position uses.
        tv_show_all_type.setOnClickListener { itemClickListener(-1, true) }
    }

    fun setStateListener(stateListener: (lastPosition: Int, currentPosition: Int) -> Unit) {
        this.mStateListener = stateListener
    }

    fun syncItemState(newPosition: Int) {
        rv_preview_item_container.scrollToPosition(newPosition)
        val adapterInterface = rv_preview_item_container.adapter
        // With no adapter yet, nothing changes except the scroll request.
        if (adapterInterface != null) {
            val adapter = adapterInterface as HouseTabPreviewAdapter?
            adapter!!.updateSelectedIndex(newPosition)
        } else return
    }
}

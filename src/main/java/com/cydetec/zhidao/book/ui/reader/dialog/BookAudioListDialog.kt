/*
 * Shows a book's audio catalogue as a bottom-sheet dialog with a collapsible tree of up to four
 * levels, and reports which entry the user chose to play. The caller passes a flat list through
 * setBookContentsData after the dialog is created. The first call builds the adapter and wires the
 * click callbacks. Each level click toggles its branch, rebuilds the visible subset from
 * contentsList and stores it in shownList. playSongListUpdate then uses that subset to find and
 * scroll to the song PlayManager is playing, so indexes always refer to what is on screen.
 */
package com.cydetec.zhidao.book.ui.reader.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.zhidao.R
import com.cydetec.zhidao.book.callback.OnBookContentCallBack
import com.cydetec.zhidao.book.model.BookCateLogTreeBean
import com.cydetec.zhidao.book.ui.detail.adapter.BookContentsAdapter
import com.cydetec.zhidao.book.ui.reader.utils.ScreenUtil
import com.cydetec.zhidao.media.control.PlayManager

class BookAudioListDialog(context: Context) :
        Dialog(context, R.style.common_dialog) {

    private var rvContents: RecyclerView? = null
    /**
     * Flat catalogue in tree order; expand state is kept on the beans themselves through
     * isShowExpand and isHasExpand, so every rebuild of the visible list reads it back from here.
     */
    private val contentsList = arrayListOf<BookCateLogTreeBean>()
    /**
     * Subset the adapter currently shows; it starts as the same object as contentsList and is
     * replaced on each expand or collapse.
     */
    private var shownList: List<BookCateLogTreeBean> = contentsList
    private var bookContentsAdapter: BookContentsAdapter? = null
    private var onAudioListener: OnAudioListener? = null
    private var tvCancel: TextView? = null
    private var mContext: Context = context

    fun getOnAudioListener(): OnAudioListener? {
        return onAudioListener
    }

    fun setOnAudioListener(onAudioListener: OnAudioListener?) {
        this.onAudioListener = onAudioListener
    }

    init {
        setDefaultSetting()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_layout_book_audio_list, null)
        setContentView(view)
        initView(view)
    }

    private fun initView(view: View?) {
        rvContents = view?.findViewById(R.id.rv_contents)
        tvCancel = view?.findViewById(R.id.tv_cancel)
        initData()
    }

    private fun initData() {
        tvCancel?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Does nothing until setBookContentsData has created the adapter, and nothing when PlayManager
     * has no current song.
     */
    fun playSongListUpdate() {
        if (null != bookContentsAdapter) {
            // Highlight the catalogue entry of the song that is currently playing
            val currentPlaySong = PlayManager.getInstance().getCurrentSong()
            if (currentPlaySong != null) {
                val currentPlayID = currentPlaySong.getId()
                // Every entry with a matching id is marked and scrolled to, not only the first, so
                // with duplicate ids the last match wins.
                shownList.forEachIndexed { index, iBaseSong ->
                    if (currentPlayID == iBaseSong.id) {
                        // The index is a position in the list the adapter shows, which is shorter
                        // than contentsList while levels are collapsed.
                        bookContentsAdapter?.setCurrentPosition(index)
                        updateContentPosition(index)
                    }
                }
            }
        }
    }

    /**
     * Scrolls on the RecyclerView's message queue after a fixed 600 ms delay; the cast depends on
     * the LinearLayoutManager installed in setBookContentsData.
     */
    private fun updateContentPosition(index: Int) {
        rvContents?.postDelayed({
            (rvContents?.layoutManager as LinearLayoutManager).scrollToPosition(index)
        }, 600)
    }


    private fun setListener() {
        bookContentsAdapter?.setOnContentListener(object : OnBookContentCallBack() {
            // Flips the clicked entry's isShowExpand, copies the new value to every entry whose
            // firstId is the clicked id, then shows only entries with isHasExpand set, in
            // contentsList order. For example, expanding first-level entry 7 makes all entries
            // with firstId 7 visible and expanded; clicking it again hides them all.
            override fun firstClick(bookCateLogTreeBean: BookCateLogTreeBean) {
                //一级目录 点击开关控制下一级的目录
                var preBean = bookCateLogTreeBean
                val id = bookCateLogTreeBean.id
                bookCateLogTreeBean.run {
                    isShowExpand = !isShowExpand
                }
                // map is used only for its side effects on the beans; the list it returns is
                // discarded.
                contentsList.map { bean ->
                    if (bean.firstId == id) {
                        bean.isHasExpand = preBean.isShowExpand
                        bean.isShowExpand = preBean.isShowExpand
                    }
                }
                val mutableList = mutableListOf<BookCateLogTreeBean>()
                contentsList.forEach { bean ->
                    if (bean.isHasExpand) {
                        mutableList.add(bean)
                    }
                }
                bookContentsAdapter?.replaceAndNotify(mutableList)
                // Must stay in step with the adapter, or playSongListUpdate would highlight the
                // wrong row.
                shownList = mutableList
            }

            // Same toggle as firstClick, applied to entries whose secondId matches the clicked id.
            override fun secondClick(bookCateLogTreeBean: BookCateLogTreeBean) {
                //二级目录 点击开关控制下一级的三级目录
                var preBean = bookCateLogTreeBean
                val id = bookCateLogTreeBean.id
                bookCateLogTreeBean.run {
                    isShowExpand = !isShowExpand
                }
                contentsList.map { bean ->
                    if (bean.secondId == id) {
                        bean.isHasExpand = preBean.isShowExpand
                        bean.isShowExpand = preBean.isShowExpand
                    }
                }
                val mutableList = mutableListOf<BookCateLogTreeBean>()
                contentsList.forEach { bean ->
                    if (bean.isHasExpand) {
                        mutableList.add(bean)
                    }
                }
                bookContentsAdapter?.replaceAndNotify(mutableList)
                shownList = mutableList
            }

            // Same toggle again, applied to entries whose threeId matches the clicked id.
            override fun threeClick(bookCateLogTreeBean: BookCateLogTreeBean) {
                //三级目录 点击开关控制下一级的音频目录
                var preBean = bookCateLogTreeBean
                val id = bookCateLogTreeBean.id
                bookCateLogTreeBean.run {
                    isShowExpand = !isShowExpand
                }
                contentsList.map { bean ->
                    if (bean.threeId == id) {
                        bean.isHasExpand = preBean.isShowExpand
                        bean.isShowExpand = preBean.isShowExpand
                    }
                }
                val mutableList = mutableListOf<BookCateLogTreeBean>()
                contentsList.forEach { bean ->
                    if (bean.isHasExpand) {
                        mutableList.add(bean)
                    }
                }
                bookContentsAdapter?.replaceAndNotify(mutableList)
                shownList = mutableList
            }

            override fun onItemClick(bean: BookCateLogTreeBean) {

            }

            // Passes the entry and its adapter position to the listener, then closes the dialog; a
            // null listener just closes it.
            override fun onPlayClick(bookCateLogTreeBean: BookCateLogTreeBean?, position: Int) {
                getOnAudioListener()?.onStart(bookCateLogTreeBean, position)
                this@BookAudioListDialog.dismiss()
            }

        })
    }

    /**
     * Must run after onCreate, because rvContents is found there; a null or empty list is ignored.
     */
    fun setBookContentsData(list: List<BookCateLogTreeBean>?) {
        if (null == list || list.isNullOrEmpty()) {
            return
        }
        // contentsList is filled only while it is empty, so a later call does not replace the
        // stored catalogue.
        if (contentsList.isNullOrEmpty()) {
            contentsList.clear()
            contentsList.addAll(list)
        }
        // The adapter is built and attached only once; later calls skip this block entirely.
        if (null == bookContentsAdapter) {
            bookContentsAdapter = BookContentsAdapter(mContext, null, 3)
            rvContents?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            rvContents?.adapter = bookContentsAdapter
            // Callbacks can only be registered once the adapter exists.
            setListener()
            bookContentsAdapter?.replaceAndNotify(list)
            shownList = list
            // Runs after shownList is set, so the first highlight indexes into the full list.
            playSongListUpdate()
        }
    }

    private fun setDefaultSetting() {
        setCanceledOnTouchOutside(true)
        setCanceledOnTouchOutside(true)
        // Runs from init, before onCreate; it relies on the window the Dialog constructor creates.
        // The dialog is full width, pinned to the bottom, with a transparent background.
        window!!.run {
            setWindowAnimations(R.style.serviceui_commoncancelorder_dialog_style)
            decorView.setPadding(0, 0, 0, 0)
            val layoutParams = attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // For example, if dpToPx(120f) returns 360 on a 2000-pixel-tall screen, the dialog is
            // 1640 px tall.
            layoutParams.height = ScreenUtil.getScreenHeight() - ScreenUtil.dpToPx(120f).toInt()
            attributes = layoutParams
            decorView.setBackgroundColor(Color.TRANSPARENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * Implemented by the caller to start playback of the chosen entry.
     */
    interface OnAudioListener {
        fun onStart(bean: BookCateLogTreeBean?, position: Int)
    }
}

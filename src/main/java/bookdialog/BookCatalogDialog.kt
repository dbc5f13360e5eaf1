/*
 * Shows a book's catalog tree as a bottom-anchored list where the user can expand or collapse
 * sections and pick an entry. setData keeps the full tree in catalogItems and, on its first useful
 * call, builds the adapter and hooks the adapter's callbacks. Expanding or collapsing gives the
 * adapter a filtered list and records it in shownItems. This lets updatePlayingPosition turn the
 * currently playing song into an index of what is actually on screen. Views are looked up in
 * onCreate, so setData must come after the dialog is created; otherwise the adapter is built but
 * never attached, and later calls do not attach it.
 */
package bookdialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio2.AudioPlayManager
import app.display.DisplayUtil
import book.callback.BookCategoryItemListener
import bookui.BookContentsAdapter
import com.cydetec.zhidao.R
import com.cydetec.zhidao.book.model.BookCateLogTreeBean

class BookCatalogDialog(private val context: Context) : Dialog(context, R.style.common_dialog) {

    private val catalogItems = ArrayList<BookCateLogTreeBean>()

    /**
     * Starts as the same list object as catalogItems and is later replaced by whatever list the
     * adapter was last given.
     */
    private var shownItems: List<BookCateLogTreeBean> = catalogItems

    private var adapter: BookContentsAdapter? = null

    private var recyclerView: RecyclerView? = null

    private var cancelView: TextView? = null

    var listener: ItemSelectListener? = null


    /**
     * Window setup runs from the constructor, before onCreate has inflated any content.
     */
    init {
        initWindow()
    }

    private fun addListener() {
        cancelView?.setOnClickListener { dismiss() }
    }


    private fun initView(rootView: View?) {
        recyclerView = rootView?.findViewById(R.id.rv_contents)
        cancelView = rootView?.findViewById(R.id.tv_cancel)
        addListener()
    }


    private fun initWindow() {
        setCanceledOnTouchOutside(true)
        setCanceledOnTouchOutside(true)
        val dialogWindow = window!!
        dialogWindow.setWindowAnimations(R.style.serviceui_commoncancelorder_dialog_style)
        val decorView = dialogWindow.decorView
        decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        lp.width = MATCH_PARENT
        // Example: a 2000 px screen at density 3 gives 2000 - 360 = 1640 px, leaving a 120 dp
        // strip of the screen behind visible.
        lp.height = DisplayUtil.getScreenHeight() - DisplayUtil.dpToPx(120f)
        dialogWindow.attributes = lp
        decorView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        dialogWindow.setGravity(Gravity.BOTTOM)
    }


    private fun setAdapter() {
        adapter?.setListener(object : BookCategoryItemListener {

            // Toggles the tapped item, copies its new state onto every item whose firstId equals
            // its id, then keeps only items flagged isHasExpand. Example: tapping id 5 while
            // collapsed makes all items with firstId 5 visible.
            override fun onItemSelected(bean: BookCateLogTreeBean) {
                val id = bean.id
                bean.isShowExpand = !bean.isShowExpand
                for (book in catalogItems) {
                    if (book.firstId == id) {
                        book.isHasExpand = bean.isShowExpand
                        book.isShowExpand = bean.isShowExpand
                    }
                }
                val temps = ArrayList<BookCateLogTreeBean>()
                for (book in catalogItems) {
                    if (book.isHasExpand) {
                        temps.add(book)
                    }
                }
                adapter?.setItems(temps)
                shownItems = temps
            }

            // Picking an entry is forwarded to the owner and always closes the dialog.
            override fun onItemPositioned(bean: BookCateLogTreeBean?, position: Int) {
                listener?.onItemSelected(bean, position)
                dismiss()
            }

            override fun onItemDeselected(bean: BookCateLogTreeBean) {

            }

        })
    }


    private fun scrollHandler(position: Int) {
        // The scroll is posted to run 600 ms later on the view's queue; if recyclerView is null,
        // nothing is scheduled.
        recyclerView?.postDelayed({ scrollRecyclerView(position) }, 600)
    }

    private fun scrollRecyclerView(position: Int) {
        // Relies on the LinearLayoutManager installed in setData.
        val linearLayoutManager = recyclerView?.layoutManager as LinearLayoutManager
        linearLayoutManager.scrollToPosition(position)
    }


    fun updatePlayingPosition() {
        if (adapter == null) return
        // Returns without changing selection when nothing is playing.
        val audioPlayItem = AudioPlayManager.getInstance().currentSong ?: return
        val id = audioPlayItem.songId
        // Index is taken from the list currently shown by the adapter, which may be filtered
        // after collapsing.
        for ((index, book) in shownItems.withIndex()) {
            // Every match selects and schedules a scroll, so with duplicate ids the last match
            // ends up selected.
            if (id == book.id) {
                adapter?.setSelectedPosition(index)
                scrollHandler(index)
            }
        }
    }

    fun setData(catalogs: List<BookCateLogTreeBean>?) {
        if (catalogs == null || catalogs.isEmpty()) {
            return
        }
        // Only the first non-empty list is kept; later calls leave catalogItems unchanged.
        if (catalogItems.isEmpty()) {
            catalogItems.clear()
            catalogItems.addAll(catalogs)
        }
        // Adapter setup happens once, so later setData calls do not push new items to the adapter.
        if (adapter == null) {
            adapter = BookContentsAdapter(context, null, 3)
            recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView?.adapter = adapter
            setAdapter()
            // The adapter and shownItems get the caller's list, while catalogItems holds its own
            // copy of the entries.
            adapter?.setItems(catalogs)
            shownItems = catalogs
            updatePlayingPosition()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent, so the layout's root layout params are not applied; the
        // window attributes set in initWindow control the size.
        val rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout_book_audio_list, null)
        setContentView(rootView)
        initView(rootView)
    }


    /**
     * Owner callback fired when the user picks an entry, just before the dialog closes.
     */
    interface ItemSelectListener {

        /**
         * 当选画
         *
         * @param info     当前选画详情
         * @param position 当前位置
         */
        fun onItemSelected(info: BookCateLogTreeBean?, position: Int)
    }
}

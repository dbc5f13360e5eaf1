/*
 * Builds and shows a bottom sheet dialog that holds a BottomListView filled with a title, an item
 * list and a list of type strings. newInstance stores the inputs, initView creates the list view
 * with an IBottomView, and showBottomSheetDialog wraps that view in a dialog whose window height
 * and peek height both come from getPeekHeight. initView must run before showBottomSheetDialog,
 * which dereferences mView with !!.
 */
package com.ke.live.components.widget.bottomlist

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ke.live.components.R
import com.ke.live.components.util.UIUtils
import com.ke.live.components.widget.bottomlist.interface_.IBottomView
import com.ke.live.components.widget.bottomlist.view.BottomListView
import com.ke.live.presenter.utils.ViewUtils

class BottomListHelper<T, V : View> {
    private var mContext: Context? = null
    private var mDataSet: List<T>? = null
    private var mTitle: String? = null
    private var mTypeList: List<String>? = null
    private var mView: BottomListView<T, V>? = null
    private var mDialog: MyBottomSheetDialog? = null

    companion object {
        fun <T, V : View> newInstance(
            context: Context,
            dataSet: List<T>?,
            typeList: List<String>?,
            title: String?
        ): BottomListHelper<T, V> {
            val helper = BottomListHelper<T, V>()
            helper.mContext = context
            helper.mDataSet = dataSet
            helper.mTypeList = typeList
            helper.mTitle = title
            return helper
        }
    }

    private fun getPeekHeight(): Int {
        return UIUtils.dp2px(mContext!!, 488)
    }

    fun closeDialog() {
        mDialog?.dismiss()
    }

    /**
     * Returns this so it can be chained between newInstance and showBottomSheetDialog.
     */
    fun initView(mInterface: IBottomView<T, V>): BottomListHelper<T, V> {
        mView = BottomListView(mContext!!)
        mView!!.initView(mTitle, mDataSet, mTypeList, 0, mInterface)
        return this
    }

    fun showBottomSheetDialog() {
        mDialog = MyBottomSheetDialog(mContext!!, R.style.BottomSheetDialog, getPeekHeight())
        val dialogWindow: Window = mDialog!!.window!!

        val lp: WindowManager.LayoutParams = dialogWindow.attributes
        // Plain assignment replaces any flags already set with FLAG_NOT_FOCUSABLE alone, so the
        // dialog window does not take input focus.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // With the BOTTOM gravity set in MyBottomSheetDialog.onCreate, y lifts the window above
        // the screen bottom by 62 dp plus the height from ViewUtils.getBackButtonHight.
        lp.y = UIUtils.dp2px(mContext!!, 62) + ViewUtils.getBackButtonHight(mContext!!)
        dialogWindow.attributes = lp
        dialogWindow.setDimAmount(0f)

        mDialog!!.setCanceledOnTouchOutside(false)

        mDialog!!.setContentView(mView!!)

        // The behavior is attached to the sheet container that wraps the content view
        val parent: View = mView!!.parent as View
        // This must follow setContentView, because before that call the content view has no
        // parent.
        val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(parent)
        // The peek height equals the window height, so the collapsed sheet already fills the whole
        // window.
        behavior.setPeekHeight(getPeekHeight())
        mDialog!!.show()
    }

    class MyBottomSheetDialog(context: Context, theme: Int, var height: Int) :
        BottomSheetDialog(context, theme) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // This runs after super.onCreate, which sizes the window to full width and the given
            // height and pins it to the bottom.
            this.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
            this.window?.setGravity(Gravity.BOTTOM)
        }
    }
}

/*
 * Extension helpers that resize, pad and show or hide Android views, where the nullable-receiver
 * helpers do nothing on a null view.
 */
package com.cydetec.zhidao.common.util

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.ke.secure.dataleakprotection.SensitiveDataMonitor

fun View.setViewHeight(vHeight: Int) {
    // Reassigning layoutParams makes the view lay itself out again, and the view must already have
    // layout params.
    layoutParams = layoutParams.apply {
        height = vHeight
    }
}

fun View.setViewWidth(vWidth: Int) {
    layoutParams = layoutParams.apply {
        width = vWidth
    }
}

fun View.setViewWidthAndHeight(vWidth: Int, vHeight: Int) {
    layoutParams = layoutParams.apply {
        width = vWidth
        height = vHeight
    }
}

fun TextView?.setTextOrGone(content: String?) {
    // Null and empty strings both hide the view, while other text goes to
    // SensitiveDataMonitor.monitor before it is shown.
    if (TextUtils.isEmpty(content)) {
        this?.visibility = View.GONE
    } else {
        this?.visibility = View.VISIBLE
        this?.let {
            SensitiveDataMonitor.monitor(content)
            it.text = content
        }
    }
}

fun View?.setVisibleOrGone(b : Boolean?) {
    // A null flag counts as false, so the view is hidden.
    if (b == true) {
        this?.visibility = View.VISIBLE
    } else {
        this?.visibility = View.GONE
    }
}



fun View?.setInVisible(isInVisible: Boolean) {
    if (!isInVisible) {
        this?.visibility = View.VISIBLE
    } else {
        this?.visibility = View.INVISIBLE
    }
}

fun View?.isVisible(): Boolean {
    return if (this == null) false else this.visibility == View.VISIBLE
}

fun View.setPadding(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    // A null argument keeps that side's current padding, so setPadding(top = 8) changes only the
    // top.
    setPadding(
        left ?: getPaddingLeft(),
        top ?: getPaddingTop(),
        right ?: getPaddingRight(),
        bottom ?: getPaddingBottom()
    )
}

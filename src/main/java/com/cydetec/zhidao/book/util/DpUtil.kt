/*
 * Converts dp to pixels using the global app context's display density, so 10 dp at density 2.0
 * gives 20 px.
 */
package com.cydetec.zhidao.book.util

import android.util.TypedValue

import app.base2.AppGlobals

object DpUtil {
    @JvmStatic
    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            AppGlobals.getContext().resources.displayMetrics
        )
    }
}

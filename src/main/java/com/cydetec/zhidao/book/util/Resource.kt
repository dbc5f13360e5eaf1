/*
 * Extension helpers that turn dp values, resource ids and color strings into pixels, colors and
 * drawables, using the application context from BaseApplicationLike when no Context is given.
 */
package com.cydetec.zhidao.book.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue

import androidx.core.content.res.ResourcesCompat

import com.cydetec.zhidao.base.BaseApplicationLike

import kotlin.math.roundToInt

/**
 * 通用工具类
 */

fun dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
    BaseApplicationLike.getApplicationContext().resources.displayMetrics)

/**
 * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which rounds up to 28.
 */
val Int.dp2Px: Int
    get() = dpToPx(this.toFloat()).roundToInt()

fun Int.color(context: Context?) : Int{
    val ctx = context ?:BaseApplicationLike.getApplicationContext()
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // The theme always comes from the application context, even when another context is passed
        // in.
        ctx.resources.getColor(this, BaseApplicationLike.getApplicationContext().theme)
    } else {
        ctx.resources.getColor(this)
    }
}

/**
 * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
 */
val String.color: Int
    get() = Color.parseColor(this)

val Int.drawable: Drawable
    get() {
        // A null result from getDrawable gives a transparent ColorDrawable, so callers never
        // receive null.
        return ResourcesCompat.getDrawable(BaseApplicationLike.getApplicationContext().resources,
            this, BaseApplicationLike.getApplicationContext().theme) ?: ColorDrawable(Color.TRANSPARENT)
    }

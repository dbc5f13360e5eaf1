/*
 * Builds a faint, diagonally tiled text watermark and lays it over an activity's content.
 * addWatermark reads the screen size, createWatermarkBitmap draws the text grid into one square
 * bitmap, and createWatermarkDrawable wraps that bitmap in a repeating BitmapDrawable. The
 * drawable goes on the ImageView of an inflated layout, which is appended as the last child of the
 * content view so that it draws above the existing children. When the bitmap cannot be allocated,
 * the chain yields null and the ImageView gets no drawable.
 */
package com.cydetec.zhidao.book.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import com.cydetec.zhidao.R

import kotlin.math.sqrt

object WatermarkHelper {

    private fun createWatermarkBitmap(
        context: Context,
        content: String,
        width: Int,
        height: Int
    ): Bitmap? {
        val textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics
        )
        val gap = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 55f, context.resources.displayMetrics
        )
        /** 根据旋转角度计算所使用的 bitmap 对角线长度。  */
        val bitmapWH =
            if (width > height) sqrt((width * width * 2).toDouble()).toInt() else sqrt((height * height * 2).toDouble()).toInt()
        // The square side is the longer screen edge times √2, so the grid still covers the screen
        // after the -45° rotation; a 1080×2340 screen gives sqrt(2340²·2) = 3309 px.
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val bounds = Rect()
        textPaint.textSize = textSize
        // The measured text size sets the grid spacing below: columns step by textWidth + gap and
        // rows by textHeight + gap.
        textPaint.getTextBounds(content, 0, content.length, bounds)
        val textWidth = bounds.width()
        val textHeight = bounds.height()
        var waterMark: Bitmap? = null
        try {
            // ARGB_4444 uses 2 bytes per pixel, so a 3309 px square costs about 21.9 MB instead of
            // about 43.8 MB with ARGB_8888.
            waterMark = Bitmap.createBitmap(bitmapWH, bitmapWH, Bitmap.Config.ARGB_4444)
            val cacheCanvas = Canvas(waterMark)
            cacheCanvas.drawColor(0x00000000)

            textPaint.color = 0xff000000.toInt()
            // An alpha of 25 out of 255 draws the black text at roughly 10% opacity.
            textPaint.alpha = 25
            textPaint.isDither = true
            textPaint.isFilterBitmap = true
            // The origin is shifted before rotating so that the rotated grid lands over the
            // visible area; in portrait mode the screen height takes the role of the width.
            if (width > height) {
                cacheCanvas.translate((width - bitmapWH - gap).toFloat(), (bitmapWH - width + gap))
            } else {
                cacheCanvas.translate((height - bitmapWH - gap).toFloat(), (bitmapWH - height + gap))
            }
            // 设置倾斜度
            cacheCanvas.rotate(-45f)

            var x = 0
            // The nested loops draw rows down each column until both passes exceed the bitmap
            // side, which is measured in the rotated coordinates.
            while (x <= bitmapWH) {
                var y = 0
                var i = 0
                while (y <= bitmapWH) {
                    // Odd rows shift right by half a text width, which staggers the words into a
                    // brick pattern.
                    if (i % 2 == 0) {
                        cacheCanvas.drawText(content, x.toFloat(), y.toFloat(), textPaint)
                    } else {
                        cacheCanvas.drawText(
                            content,
                            (x + textWidth / 2).toFloat(),
                            y.toFloat(),
                            textPaint
                        )
                    }
                    y = (y + gap + textHeight).toInt()
                    i++
                }
                x = (x + textWidth + gap).toInt()
            }

            cacheCanvas.save()
        } catch (e: OutOfMemoryError) {
            // If createBitmap itself threw, waterMark is still null and the final return yields
            // null as well.
            if (null != waterMark && !waterMark.isRecycled) {
                waterMark.recycle()
                return null
            }
        }

        return waterMark
    }

    /** Return the tiled watermark drawable.  */
    private fun createWatermarkDrawable(
        context: Context,
        content: String,
        width: Int,
        height: Int
    ): Drawable? {
        val watermarkBitmap = createWatermarkBitmap(context, content, width, height)
        if (watermarkBitmap != null) {
            val watermarkDrawable = BitmapDrawable(context.resources, watermarkBitmap)
            // Repeat tiling in both axes means that bounds larger than the bitmap repeat the
            // pattern instead of stretching it.
            watermarkDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            watermarkDrawable.setDither(true)
            return watermarkDrawable
        } else {
            return null
        }
    }

    fun addWatermark(activity: Activity, string: String) {
        var contentView = activity.window.decorView.findViewById<View>(android.R.id.content)
        var parent = contentView as ViewGroup

        // With a null root, the layout's own root layout_ attributes are dropped, so the parent's
        // default layout params apply when the view is added.
        var watermarkLayout = LayoutInflater.from(activity).inflate(R.layout.layout_watermark, null)

        val wm = activity.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels

        val ivWm = watermarkLayout.findViewById<ImageView>(R.id.ivWm)
        ivWm.setImageDrawable(createWatermarkDrawable(activity, string, screenWidth, screenHeight))

        // Each call appends another overlay on top, so calling it twice stacks two watermarks.
        parent.addView(watermarkLayout)
    }
}

/*
 * Shows a picture through an image matrix built in three steps: fit the drawable inside the view
 * and centre it, zoom by scale about the top-left corner, then shift by the attacher's
 * translation. Pinches and double taps go through zoomAt, which keeps the touched point still.
 * Drags move the translation only while the picture is zoomed. Every change clamps the translation
 * again and rebuilds the matrix, so scale, transX and transY describe what is drawn.
 */
package com.ke.live.components.widget.imagePreView.imagezoomview

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * A picture that the user zooms (pinch, double tap) and drags; its attacher keeps the zoom and the
 * translation (transX, transY) and drags it by a step (manualDrag). Tells when a touch ends and when
 * it was double tapped.
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /** The zoom and translation of the picture. */
    inner class Attacher {
        var transX = 0f
            internal set
        var transY = 0f
            internal set

        /** Moves the picture by (dx, dy), kept inside the zoomed picture's bounds. */
        fun manualDrag(dx: Float, dy: Float) {
            transX += dx
            transY += dy
            clamp()
            applyMatrix()
        }
    }

    val attacher = Attacher()

    /** The zoom, 1 to MAX_SCALE. */
    var scale = 1f
        private set

    private var touchUpListener: (() -> Unit)? = null
    private var doubleTouchListener: (() -> Unit)? = null

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomAt(scale * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // At scale 1 there is nothing to pan, and returning false leaves the scroll unhandled.
            if (scale <= 1f) return false
            // GestureDetector gives the distance as previous minus current position, so it is
            // negated to follow the finger.
            attacher.manualDrag(-distanceX, -distanceY)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Double tap toggles: any zoom above 1 returns to 1, otherwise it zooms to
            // DOUBLE_TAP_SCALE about the tapped point.
            zoomAt(if (scale > 1f) 1f else DOUBLE_TAP_SCALE, e.x, e.y)
            doubleTouchListener?.invoke()
            return true
        }
    })

    init {
        // imageMatrix is applied only with the MATRIX scale type.
        scaleType = ScaleType.MATRIX
    }

    fun setTouchUpListener(listener: (() -> Unit)?) {
        touchUpListener = listener
    }

    fun setDoubleTouchListener(listener: (() -> Unit)?) {
        doubleTouchListener = listener
    }

    /** Zooms to value (1 to MAX_SCALE) about the middle of the view. */
    fun setScale(value: Float) {
        zoomAt(value, width / 2f, height / 2f)
    }

    private fun zoomAt(value: Float, focusX: Float, focusY: Float) {
        val next = value.coerceIn(1f, MAX_SCALE)
        val factor = next / scale
        // Keeps the picture point under the focus fixed. With transX 0, focus 100 and scale 1 to
        // 2, factor is 2 and transX = 100 - 100*2 = -100, so the point at 100 (now at 200 zoomed)
        // is drawn at 100 again.
        attacher.transX = focusX - (focusX - attacher.transX) * factor
        attacher.transY = focusY - (focusY - attacher.transY) * factor
        scale = next
        clamp()
        applyMatrix()
    }

    private fun clamp() {
        // The bounds use the view's size: at scale s the translation ranges from width*(1-s) to 0.
        // At s 2 and width 1000 that is -1000 to 0, and at s 1 both ends are 0, which resets any
        // pan.
        attacher.transX = attacher.transX.coerceIn(width - width * scale, 0f)
        attacher.transY = attacher.transY.coerceIn(height - height * scale, 0f)
    }

    private fun applyMatrix() {
        // Called from the image view's constructor (setImageDrawable) before the attacher exists.
        @Suppress("SENSELESS_COMPARISON")
        if (attacher == null) return
        val m = Matrix()
        val d = drawable
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0 && width > 0 && height > 0) {
            // Fits the whole drawable: a 2000x2000 picture in a 1000x500 view uses min(0.5, 0.25)
            // = 0.25, giving 500x500, shifted by (250, 0) to centre it.
            val fit = minOf(width.toFloat() / d.intrinsicWidth, height.toFloat() / d.intrinsicHeight)
            m.postScale(fit, fit)
            m.postTranslate((width - d.intrinsicWidth * fit) / 2f, (height - d.intrinsicHeight * fit) / 2f)
        }
        // The zoom comes after the fit, so it scales the already-centred picture about the view's
        // top-left corner, which the translation then offsets.
        m.postScale(scale, scale)
        m.postTranslate(attacher.transX, attacher.transY)
        imageMatrix = m
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        applyMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size changes the clamp bounds, so the translation is clamped again before
        // redrawing.
        clamp()
        applyMatrix()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both detectors see every event, so a pinch and a drag or double tap can be recognised
        // from the same stream.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // While zoomed, the parent is asked not to intercept, so drags pan the picture instead of
        // going to the parent.
        if (scale > 1f) parent?.requestDisallowInterceptTouchEvent(true)
        // Cancel counts as an end too, so the listener hears of a touch taken away by the system.
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            touchUpListener?.invoke()
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true
    }

    companion object {
        const val MAX_SCALE = 4f
        const val DOUBLE_TAP_SCALE = 2f
    }
}

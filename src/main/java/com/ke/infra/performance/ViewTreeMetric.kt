/*
 * Estimates when an activity's view tree is fully drawn and records that time with
 * ActivityInfoManager, clamped against the launch timestamps. start registers pre-draw, scroll and
 * layout listeners, or waits until the view is attached and then registers on the attached
 * observer. Nothing is measured until the window gains focus. After that, layouts and early or
 * periodic pre-draws post scans that snapshot each descendant's drawing time into viewModels. A
 * touch down or a second scroll removes the listeners and reports the largest snapshot time once,
 * while a key down removes them without reporting.
 */
package com.ke.infra.performance

import android.graphics.Rect
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import java.util.concurrent.ConcurrentHashMap
import shell.com.performanceprofiler.Env
import shell.com.performanceprofiler.core.ActivityInfoManager
import shell.com.performanceprofiler.utils.LogX

class ViewTreeMetric(private val view: View, private val canonicalName: String) :
    WindowEventListener,
    ViewTreeObserver.OnPreDrawListener,
    ViewTreeObserver.OnScrollChangedListener,
    ViewTreeObserver.OnGlobalLayoutListener,
    View.OnAttachStateChangeListener {

    /**
     * Set by the first global layout after focus; both the scroll stop and the every-fifth
     * pre-draw scan require it.
     */
    private var laidOut = false
    private var lastLayoutTime = 0L
    /**
     * Becomes true on the first focus gain and is never cleared, so a later loss of focus does not
     * pause measuring.
     */
    private var windowFocused = false
    /**
     * Makes reportTimeToFullyDrawn one-shot across the touch path and the scroll path.
     */
    private var fullyDrawnReported = false
    /**
     * One-shot flag for the window-event stop paths only; the scroll path does not set it.
     */
    private var stopped = false
    private var preDrawCount = 0

    private val viewModels =
        ConcurrentHashMap<Int, ViewDataModel>()
    private val handler: Handler = AndroidxKtHelper.Companion.obtainHandler()
    /**
     * Replaced in onViewAttachedToWindow with the attached view's observer. Removal falls back to
     * view.viewTreeObserver when this cached observer is no longer alive.
     */
    private var viewTreeObserver: ViewTreeObserver = view.viewTreeObserver

    /**
     * Runs in dev builds only. The label is the text between the first '.' and the first '/' of
     * canonicalName, e.g. "a.b/c" gives "b". A name without '/' throws here, and reportFullyDrawn
     * swallows the exception after the time is already recorded.
     */
    private fun showTtiToast(tti: Long) {
        if (Env.DEV) {
            val packageName =
                canonicalName.substring(canonicalName.indexOf(".") + 1, canonicalName.indexOf("/"))
            Toast.makeText(view.context, "[DA-$packageName] TTI: $tti ms", Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun log(msg: String) {
        LogX.dev(TAG, msg)
    }


    private fun reportFullyDrawn(renderTime: Long) {
        try {
            val activityLaunchInfo = ActivityInfoManager.getInstance()
                .getActivityLaunchInfo(canonicalName)
            val startTs = activityLaunchInfo.onCreateBeginTime

            // Clamps relative to onCreateBeginTime. For example, a start of 1000 and a render of
            // 5200 give 4200 ms, which is over 3000, so 4000 is recorded and the toast shows 3000
            // ms. A render before the start uses the first frame's end time instead.
            val elapsedMs = renderTime - startTs
            val maxMs = 3000
            val minMs = 0
            val adjustTime = when {
                elapsedMs < minMs -> {
                    // Fall back to the end of the first frame
                    ActivityInfoManager.getInstance().getActivityLaunchInfo(canonicalName)
                        .firstFrameEndTime
                }
                elapsedMs > maxMs -> {
                    // Cap the time at the max allowed value
                    startTs + maxMs
                }
                else -> {
                    // Time is within bounds, use the calculated value
                    renderTime
                }
            }

            ActivityInfoManager.getInstance().recordFullyDrawnCompleted(
                canonicalName,
                adjustTime
            )
            showTtiToast(adjustTime - startTs)
        } catch (ignore: Exception) {

        }
    }


    private fun addScrollAndLayoutListeners() {
        viewTreeObserver.addOnScrollChangedListener(this)
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * If the view is not attached or the observer is dead, registration waits for
     * onViewAttachedToWindow.
     */
    private fun registerListeners() {
        if (view.isAttachedToWindow && viewTreeObserver.isAlive) {
            viewTreeObserver.addOnPreDrawListener(this)
            addScrollAndLayoutListeners()
            log("registerPreDrawListener $view")
        } else {
            view.addOnAttachStateChangeListener(this)
        }
    }

    /**
     * Callers pass true on the touch path and the scroll path and false on the key path.
     */
    private fun removeListeners(reportTimeToFullyDrawn: Boolean) {
        log("removeListener")
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        removeScrollAndLayoutListeners()
        view.removeOnAttachStateChangeListener(this)
        if (reportTimeToFullyDrawn) {
            reportTimeToFullyDrawn()
        }
    }

    /**
     * Uses the cached observer while it is alive, otherwise the view's current one.
     */
    private fun removeScrollAndLayoutListeners() {
        val observer = if (viewTreeObserver.isAlive) viewTreeObserver else view.viewTreeObserver
        observer.removeOnScrollChangedListener(this)
        observer.removeOnGlobalLayoutListener(this)
    }

    /**
     * Posted to the handler, so it runs after the current callback, and a scan posted near the
     * stop may finish after the report and not count. Views are keyed by hashCode: new ones get a
     * fresh snapshot, known ones go through ViewDataModel.update.
     */
    private fun scheduleViewScan() {
        handler.post {
            try {
                for (view in AndroidxKtHelper.Companion.collectViews(view)) {
                    val dataModel = viewModels[view.hashCode()]
                    if (dataModel == null) {
                        viewModels[view.hashCode()] = ViewDataModel(view)
                    } else {
                        dataModel.update(view)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Reports the largest snapshot drawing time, e.g. 120, 340 and 200 report 340. With no
     * snapshots nothing is reported, but the flag is still set, so no later call reports either.
     */
    private fun reportTimeToFullyDrawn() {
        if (!fullyDrawnReported) {
            fullyDrawnReported = true
            var latest: Long? = null
            for (i in viewModels) {
                val drawingTime = i.value.getDrawingTime()
                if (latest == null) {
                    latest = drawingTime
                } else if (latest < drawingTime) {
                    latest = drawingTime
                }
            }
            latest?.let {
                log("updateTimeToFullyDrawn $it")
                reportFullyDrawn(it)
            }
        }
    }

    override fun onWindowKeyEvent(eventType: EventType, event: KeyEvent?) {
        // A key down stops measuring without reporting.
        if (stopped.not()) {
            log("stopped by KeyEvent")
            stopped = true
            removeListeners(false)
        }
    }

    /**
     * A touch down stops measuring and reports whatever has been collected so far.
     */
    override fun onWindowMotionEvent(eventType: EventType, event: MotionEvent?) {
        if (stopped.not()) {
            log("stopped by MotionEvent")
            stopped = true
            removeListeners(true)
        }
    }

    fun start() {
        registerListeners()
    }

    override fun onGlobalLayout() {
        // Layouts before focus are ignored.
        if (windowFocused)  {
            lastLayoutTime = SystemClock.uptimeMillis()
            laidOut = true
            log("onGlobalLayout hasWindowFocused : $lastLayoutTime")
            scheduleViewScan()
        }
    }

    override fun onPreDraw(): Boolean {
        if (!windowFocused) {
            return true;
        }
        // Counting from the first pre-draw after focus, draws 1 to 4 always scan; after that,
        // every fifth draw (5, 10 and so on) scans only once a layout has been seen.
        if (++preDrawCount < 5 || (preDrawCount % 5 == 0 && laidOut)) {
            val now = SystemClock.uptimeMillis()
            scheduleViewScan()
        }
        return true
    }

    private var scrolled = false
    override fun onScrollChanged() {
        try {
            // The first scroll after focus and a layout only arms scrolled; the second removes the
            // listeners and reports. This path does not set stopped, so a later window event runs
            // removeListeners again, though the report stays one-shot.
            if (windowFocused && laidOut) {
                if (!viewTreeObserver.isAlive) {
                    return
                }
                if (scrolled) {
                    viewTreeObserver.removeOnScrollChangedListener(this)
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    removeListeners(true)
                }
                scrolled = true
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Takes the attached view's observer, registers again, then unhooks itself so it runs only
     * once. If that observer is not alive, it still unhooks and nothing is registered.
     */
    override fun onViewAttachedToWindow(v: View) {
        log("onViewAttachedToWindow $v")
        if (v.viewTreeObserver.isAlive) {
            viewTreeObserver = v.viewTreeObserver
            registerListeners()
        }
        v.removeOnAttachStateChangeListener(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            log("onWindowFocusChanged true - ${SystemClock.uptimeMillis()}")
            windowFocused = true;
        }
    }

    override fun onViewDetachedFromWindow(v: View) {

    }

    /**
     * Snapshot of one view's bounds and drawing time, taken when a scan first finds the view.
     */
    class ViewDataModel(private val view: View) {
        private var rect: Rect = Rect(view.left, view.top, view.right, view.bottom)
        private val hashCode: Int = view.hashCode();
        private var drawingTime: Long = view.getDrawingTime()
        fun getDrawingTime(): Long {
            return drawingTime
        }

        /**
         * Replaces the snapshot only when the bounds changed and the new size is under 50 in both
         * width and height. Moving to (0,0,40,30) updates it, while growing to 100x100 keeps the
         * old bounds and time.
         */
        fun update(view: View) {
            val tempRect = Rect(view.left, view.top, view.right, view.bottom)
            if (rect != tempRect) {
                val bottom = view.bottom - view.top
                val right = view.right - view.left
                if (bottom < 50 && right < 50) {
                    rect = tempRect;
                    drawingTime = view.getDrawingTime()
                }
            }
        }

        override fun toString(): String {
            return "ViewDataModel(view=$view, rect=$rect, hashCode=$hashCode, drawingTime=$drawingTime)"
        }


    }

    companion object {
        private const val TAG = "ViewTreeMetric"
    }
}

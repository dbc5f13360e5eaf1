/*
 * Times how long a view tree takes to settle after a start condition set by the caller, then
 * passes the latest drawing time it recorded to a consumer. start stores the consumer and the
 * supplier and hooks pre-draw, global-layout and scroll listeners on the view's tree observer. The
 * first pre-draw for which the supplier returns true marks the start. After that, layouts and
 * early or periodic pre-draws post scans that record each descendant's drawing time in viewModels.
 * The first window event received through WindowEventListener, or a second scroll, removes the
 * listeners and replies once with the largest recorded time.
 */
package com.ke.infra.performance

import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import java.util.concurrent.ConcurrentHashMap
import shell.com.performanceprofiler.utils.LogX
import util.Consumer
import util.Supplier

class FragmentViewTreeMetric(private val view: View) :
    WindowEventListener,
    ViewTreeObserver.OnPreDrawListener,
    ViewTreeObserver.OnGlobalLayoutListener,
    ViewTreeObserver.OnScrollChangedListener {

    /**
     * Makes sendLatestDrawTime call the consumer at most once, even though the window-event path
     * and the scroll path both end in removeListeners.
     */
    private var replied = false


    /**
     * Set by the first pre-draw for which the supplier returns true; the scan path and every stop
     * path check it.
     */
    private var started = false
    /**
     * Lets only the first window event after the start tear down the listeners.
     */
    private var hasWindowEvent = false

    private var drawCount = 0

    /**
     * Per-view snapshots keyed by View.hashCode(); posted scans write them and sendLatestDrawTime
     * reads them.
     */
    private val viewModels = ConcurrentHashMap<Int, ViewTreeMetric.ViewDataModel>()
    private val handler: Handler = AndroidxKtHelper.Companion.obtainHandler()
    private lateinit var reply: Consumer<Long>
    private lateinit var apply: Supplier<Boolean>

    private fun logEvent(str: String) {
        LogX.dev(TAG, "${SystemClock.uptimeMillis()} : $str")
    }

    /**
     * Unhooks the three observer listeners only while the observer is alive, but sends the reply
     * either way.
     */
    private fun removeListeners() {
        logEvent("removeListener")
        if (view.viewTreeObserver.isAlive) {
            view.viewTreeObserver.removeOnPreDrawListener(this)
            view.viewTreeObserver.removeOnScrollChangedListener(this)
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
        sendLatestDrawTime()
    }

    private fun addListeners() {
        if (view.viewTreeObserver.isAlive) {
            view.viewTreeObserver.addOnPreDrawListener(this)
            view.viewTreeObserver.addOnGlobalLayoutListener(this)
            view.viewTreeObserver.addOnScrollChangedListener(this)
        }
    }

    /**
     * The scan runs later on the handler, so a scan posted just before the reply may finish after
     * it and not count. Views not seen before get a new ViewDataModel; views already seen go
     * through update, which may keep the older snapshot.
     */
    private fun scheduleViewScan() {
        handler.post {
            try {
                for (view in AndroidxKtHelper.Companion.collectViews(view)) {
                    val dataModel = viewModels[view.hashCode()]
                    if (dataModel == null) {
                        viewModels[view.hashCode()] = ViewTreeMetric.ViewDataModel(view)
                    } else {
                        dataModel.update(view)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    private var globalLayoutSeen = false

    /**
     * Replies with the maximum drawing time over all models, e.g. times 120, 340 and 200 reply
     * 340. With no models nothing is sent, yet replied is still set.
     */
    private fun sendLatestDrawTime() {
        try {
            if (!replied) {
                replied = true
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
                    reply.accept(it)
                }
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun onWindowKeyEvent(eventType: EventType, event: KeyEvent?) {
        logEvent("[BK] onWindowKeyEvent hasWindowEvent: $hasWindowEvent")
        // Requires started, so events that arrive before the supplier agrees are ignored instead
        // of ending the measurement.
        if (!hasWindowEvent && started) {
            hasWindowEvent = true
            removeListeners()
        }
    }

    override fun onWindowMotionEvent(eventType: EventType, event: MotionEvent?) {
        logEvent("[BK] onWindowMotionEvent hasWindowEvent: $hasWindowEvent")
        if (!hasWindowEvent && started) {
            hasWindowEvent = true
            removeListeners()
        }
    }


    /**
     * Must run before any listener fires, because onPreDraw and sendLatestDrawTime read the
     * lateinit supplier and consumer.
     */
    fun start(
        consumer: Consumer<Long>,
        supplier: Supplier<Boolean>
    ) {
        this.reply = consumer
        this.apply = supplier
        addListeners()
    }

    override fun onGlobalLayout() {
        logEvent("[BK] onGlobalLayout : ${SystemClock.uptimeMillis()}")
        // Layouts before the start are ignored; each one after the start scans and also enables
        // the every-fifth-draw scans in onPreDraw.
        if (started) {
            globalLayoutSeen = true
            scheduleViewScan()
        }
    }

    override fun onPreDraw(): Boolean {
        logEvent(" onPreDraw shown: ${view.isShown} : ${SystemClock.uptimeMillis()}")
        // The pre-draw that sets started does not count toward drawCount.
        if (!started && apply.get()) {
            started = true
            return true
        }
        // Counting from the first draw after the start, draws 1 to 4 always scan; draws 5, 10, 15
        // and so on scan only once a global layout has been seen.
        if (++drawCount < 5 || (drawCount % 5 == 0 && globalLayoutSeen)) {
            scheduleViewScan()
        }
        return true
    }


    private var scrolled = false
    override fun onScrollChanged() {
        logEvent("[BK] onScrollChanged : ${SystemClock.uptimeMillis()}")
        // The first scroll after the start and a layout only arms scrolled; the second one unhooks
        // the listeners and replies. If the observer is dead at that point, nothing happens and
        // scrolled stays set.
        if (started && globalLayoutSeen) {
            if (scrolled) {
                if (view.viewTreeObserver.isAlive) {
                    view.viewTreeObserver.removeOnScrollChangedListener(this)
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    removeListeners()
                }
            }
            scrolled = true
        }
    }

    /**
     * Only logged; focus plays no part in this class's timing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        logEvent("[BK] onWindowFocusChanged $hasFocus: ${SystemClock.uptimeMillis()}")
    }

    companion object {
        private const val TAG = "FragmentViewTreeMetric"
    }
}

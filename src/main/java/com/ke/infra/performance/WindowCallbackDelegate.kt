/*
 * Wraps a Window.Callback, forwards every callback to it unchanged and returns its result. Before
 * forwarding, it passes three kinds of signal to the registered WindowEventListeners: key events
 * whose action is ACTION_DOWN, touch events whose action is exactly ACTION_DOWN, and every focus
 * change. Listeners therefore see each signal before the wrapped callback handles it, in the order
 * they were added. All other callbacks reach the wrapped callback without notifying listeners.
 */
package com.ke.infra.performance

import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

class WindowCallbackDelegate(
    private val wrapped: Window.Callback
) :
    Window.Callback {


    /**
     * Registration order is the order in which listeners are notified.
     */
    private val listeners: MutableList<WindowEventListener> = mutableListOf()

    /**
     * Rejects a listener already present by equals and returns false; otherwise appends it and
     * returns true.
     */
    fun addListener(listener: WindowEventListener): Boolean {
        if (listeners.contains(listener)) {
            return false
        }
        listeners.add(listener)
        return true
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        return wrapped.dispatchGenericMotionEvent(event)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only the down action is passed on, so one press and release counts once; null events go
        // straight to the wrapped callback.
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            for (listener in listeners) {
                listener.onWindowKeyEvent(EventType.KeyEventType, event)
            }
        }
        return wrapped.dispatchKeyEvent(event)
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        return wrapped.dispatchKeyShortcutEvent(event)
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return wrapped.dispatchPopulateAccessibilityEvent(event)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Compares the whole action value, so ACTION_POINTER_DOWN for a second finger, and moves,
        // are not passed on.
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            for (listener in listeners) {
                listener.onWindowMotionEvent(EventType.TouchEventType, event)
            }
        }
        return wrapped.dispatchTouchEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        return wrapped.dispatchTrackballEvent(event)
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        wrapped.onActionModeFinished(mode)
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        wrapped.onActionModeStarted(mode)
    }

    override fun onAttachedToWindow() {
        wrapped.onAttachedToWindow()
    }

    override fun onContentChanged() {
        wrapped.onContentChanged()
    }

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return wrapped.onCreatePanelMenu(featureId, menu)
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return wrapped.onCreatePanelView(featureId)
    }

    override fun onDetachedFromWindow() {
        wrapped.onDetachedFromWindow()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return wrapped.onMenuItemSelected(featureId, item)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return wrapped.onMenuOpened(featureId, menu)
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        wrapped.onPanelClosed(featureId, menu)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return wrapped.onPreparePanel(featureId, view, menu)
    }

    override fun onSearchRequested(): Boolean {
        return wrapped.onSearchRequested()
    }

    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        wrapped.onWindowAttributesChanged(attrs)
    }

    /**
     * Passes on both gains and losses of focus; each listener decides what to do with each.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        for (listener in listeners) {
            listener.onWindowFocusChanged(hasFocus)
        }
        wrapped.onWindowFocusChanged(hasFocus)
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        return wrapped.onWindowStartingActionMode(callback)
    }

    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        return wrapped.onSearchRequested(searchEvent)
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return wrapped.onWindowStartingActionMode(callback, type)
    }
}

/*
 * Tracks whether the user sees the fragment and re-checks this in onResume, onPause and
 * onHiddenChanged. Only real changes are passed on, first to onFragmentVisibilityChanged and from
 * there to onVisibilityChanged, so subclasses can hook either one.
 */
package com.ke.live.presenter.widget.fragment

import androidx.fragment.app.Fragment

/**
 * A fragment that knows whether the user sees it (resumed and not hidden) and is told when that
 * changes (onVisibilityChanged).
 */
open class BaseVisibilityFragment : Fragment() {
    private var visible = false

    fun isFragmentVisible(): Boolean = visible

    /** Told first when the user starts or stops seeing the fragment; it tells onVisibilityChanged. */
    open fun onFragmentVisibilityChanged(isVisible: Boolean) {
        onVisibilityChanged(isVisible)
    }

    open fun onVisibilityChanged(visible: Boolean) {
    }

    private fun updateVisibility() {
        // Seen means resumed and not hidden. A hidden fragment that resumes stays not seen until
        // it is shown.
        val now = isResumed && !isHidden
        // Repeated calls with no change are not reported, so onResume on an already visible
        // fragment does not notify again.
        if (now != visible) {
            visible = now
            onFragmentVisibilityChanged(now)
        }
    }

    override fun onResume() {
        super.onResume()
        updateVisibility()
    }

    override fun onPause() {
        super.onPause()
        updateVisibility()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateVisibility()
    }
}

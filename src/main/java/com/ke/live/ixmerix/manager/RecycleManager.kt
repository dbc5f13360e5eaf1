/*
 * A single lazily created, process-wide instance that keeps fragments in the order they were last
 * entered.
 */
package com.ke.live.ixmerix.manager

import androidx.fragment.app.Fragment
import com.ke.live.basemodule.utils.GlobalCoreParameter

/**
 * Keeps the component pages (fragments) that were shown, the latest last; when there are more than
 * GlobalCoreParameter's max node count, the oldest is taken out of its fragment manager.
 */
class RecycleManager private constructor() {
    private val nodes = mutableListOf<Fragment>()

    fun enterFragment(fragment: Fragment) {
        // Removing first moves a re-entered fragment to the newest end instead of holding it
        // twice.
        nodes.remove(fragment)
        nodes.add(fragment)
        // The limit is at least 1; with a maximum of 3, entering a fourth page removes the first
        // one entered.
        while (nodes.size > GlobalCoreParameter.getMaxNodeCount().coerceAtLeast(1)) {
            val oldest = nodes.removeAt(0)
            // A page that is no longer added, or whose manager has saved its state, is only
            // forgotten, not removed.
            if (oldest.isAdded && !oldest.parentFragmentManager.isStateSaved) {
                oldest.parentFragmentManager.beginTransaction().remove(oldest).commitAllowingStateLoss()
            }
        }
    }

    fun removeAllCache() {
        // Only forgets the pages; none of them is removed from its manager.
        nodes.clear()
    }

    companion object {
        private val sInstance by lazy { RecycleManager() }

        @JvmStatic
        fun getInstance(): RecycleManager = sInstance
    }
}

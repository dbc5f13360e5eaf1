/*
 * Keeps a list of tab pages and moves the container between them with hide and show transactions,
 * adding a page the first time it is chosen. The current reference drives both show and
 * recoveryCurrentChildFragment, and clear drops it along with the list. Every transaction is
 * skipped while the manager has saved its state or is destroyed, and each commit allows state
 * loss.
 */
package com.ke.live.ixmerix.view.tab

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

/**
 * Shows one page of a tab row in a container: the pages are added once (by key) and the chosen one is
 * shown while the others are hidden.
 */
class CommonFragmentHelper(
    private val fragmentManager: FragmentManager,
    @IdRes private val containerId: Int,
    private val lifecycleOwner: LifecycleOwner?
) {
    /** One page of the row: its key (the tab's id) and its fragment. */
    class TabFragmentInfo(val key: String, val fragment: Fragment)

    private val tabs = mutableListOf<TabFragmentInfo>()
    private var current: TabFragmentInfo? = null

    fun addTab(info: TabFragmentInfo) {
        // A page whose key is already listed replaces the old entry and moves to the end, so the
        // indexes of the tabs after it shift down by one.
        tabs.removeAll { it.key == info.key }
        tabs.add(info)
    }

    fun setCurrentTabByIndex(index: Int) {
        tabs.getOrNull(index)?.let { show(it) }
    }

    fun setCurrentTabByKey(key: String) {
        tabs.firstOrNull { it.key == key }?.let { show(it) }
    }

    fun getCurrentFragment(): Fragment? = current?.fragment

    /** Puts the page shown now back into the container if it was taken out (recycled). */
    fun recoveryCurrentChildFragment() {
        val info = current ?: return
        // A page still added, or a manager that cannot take a transaction, leaves nothing to do.
        if (info.fragment.isAdded || fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        fragmentManager.beginTransaction().add(containerId, info.fragment, info.key).commitAllowingStateLoss()
    }

    private fun show(info: TabFragmentInfo) {
        // Choosing the page already shown does nothing; when the manager is unavailable, current
        // stays on the old page, so a later call can try again.
        if (current === info || fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        val transaction = fragmentManager.beginTransaction()
        current?.fragment?.takeIf { it.isAdded }?.let { transaction.hide(it) }
        if (info.fragment.isAdded) {
            transaction.show(info.fragment)
        } else {
            transaction.add(containerId, info.fragment, info.key)
        }
        transaction.commitAllowingStateLoss()
        current = info
    }

    /** Takes all pages out of the container. */
    fun clear() {
        if (!fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
            val transaction = fragmentManager.beginTransaction()
            tabs.map { it.fragment }.filter { it.isAdded }.forEach { transaction.remove(it) }
            transaction.commitAllowingStateLoss()
        }
        tabs.clear()
        current = null
    }
}

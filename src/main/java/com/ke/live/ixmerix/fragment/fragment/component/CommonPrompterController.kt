/*
 * Places a PrompterTabView in the panel's prompter_panel_content frame. The panel's state is
 * driven by two inputs: the prompt list from setDataSet and whether the page is shown. pageShown
 * remembers the second input, so new data does not pop the panel up on a hidden page.
 */
package com.ke.live.ixmerix.fragment.fragment.component

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.ke.live.ixmerix.R
import com.ke.live.presenter.widget.prompter.DataList
import com.ke.live.presenter.widget.prompter.PrompterTabView
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * The prompter of a guide page (the talking points of what it shows): its tabs (PrompterTabView) in
 * the page's sliding panel, which shows while the page is shown and there is something to prompt.
 */
class CommonPrompterController(private val panelLayout: SlidingUpPanelLayout, fragmentManager: FragmentManager) {

    private val prompterView = PrompterTabView(panelLayout.context, fragmentManager)
    /**
     * Starts as true, so data set before the first notifyShowPanel call brings the panel up to its
     * bar.
     */
    private var pageShown = true

    init {
        panelLayout.findViewById<FrameLayout>(R.id.prompter_panel_content).addView(
            prompterView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // The tab view's close action only folds the panel to its bar; the panel stays visible.
        prompterView.registerCloseListener { closePanel(false) }
        // The panel stays hidden until there is something to prompt.
        panelLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
    }

    /** The prompts of what the page shows now (null or empty: nothing to prompt, the panel hides). */
    fun setDataSet(list: List<DataList>?) {
        // The view always gets a non-null list, empty in place of null.
        prompterView.setDataSet(list ?: emptyList())
        if (list.isNullOrEmpty()) {
            closePanel(true)
        } else if (pageShown) {
            // Data set while the page is hidden changes nothing here; a later
            // notifyShowPanel(true) collapses the panel in.
            panelLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        }
    }

    /** The page was shown or hidden: the panel goes with it. */
    fun notifyShowPanel(show: Boolean) {
        pageShown = show
        // Reads the data back from the view, so the panel comes back only if the last setDataSet
        // call was non-empty.
        panelLayout.panelState = if (show && prompterView.getDataSet().isNotEmpty()) {
            SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            SlidingUpPanelLayout.PanelState.HIDDEN
        }
    }

    /** Folds the panel down to its bar, or hides it (hide). */
    fun closePanel(hide: Boolean) {
        panelLayout.panelState = if (hide) SlidingUpPanelLayout.PanelState.HIDDEN else SlidingUpPanelLayout.PanelState.COLLAPSED
    }
}

/*
 * Each observe call adds an observeForever observer to one LiveBus key and records the key with
 * its observer, so unObserverBusState can remove exactly those observers. Because observeForever
 * is not tied to a lifecycle, every observerBusState call needs a matching unObserverBusState.
 * Listeners are looked up when an event arrives, so a setter takes effect from the next event.
 */
package com.ke.live.ixmerix.manager

import androidx.lifecycle.Observer
import app.bus.LiveBus
import com.ke.live.basemodule.utils.GlobalConstants
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.ixmerix.listener.impl.IxmeRixBizListener
import com.ke.live.ixmerix.listener.impl.IxmeRixStateListener
import com.ke.live.ixmerix.listener.impl.IxmeRixViewEventListener
import com.ke.live.utils.GsonUtils

/**
 * Hands the guide's bus events (LiveBus) on to the host's listeners that IxmeRixControl was given:
 * tab, house type, brush, main control, user count and prompter changes to the state listener,
 * clicks to the view event listener.
 */
class EventBusManager(
    private var viewStateListener: IxmeRixStateListener?,
    private var viewEventListener: IxmeRixViewEventListener?,
    private var bizListener: IxmeRixBizListener?
) {
    /**
     * Holds every registered observer with its key; calling observerBusState twice adds a second
     * set, and each set delivers every event.
     */
    private val observers = mutableListOf<Pair<String, Observer<Any?>>>()

    fun setViewStateListener(listener: IxmeRixStateListener?) {
        viewStateListener = listener
    }

    fun setViewEventListener(listener: IxmeRixViewEventListener?) {
        viewEventListener = listener
    }

    fun setBizListener(listener: IxmeRixBizListener?) {
        bizListener = listener
    }

    private fun observe(key: String, onEvent: (Any) -> Unit) {
        // Null bus values never reach the handlers.
        val observer = Observer<Any?> { value -> value?.let(onEvent) }
        LiveBus.get(key).observeForever(observer)
        observers.add(key to observer)
    }

    fun observerBusState() {
        // A sub tab of a component page chosen here: Triple(componentType, subBizType, tabName).
        observe("localSubTabState") {
            // A value of the wrong shape is dropped silently; the tab parts go into JSON under
            // componentType, subBizType and tabName.
            val tab = it as? Triple<*, *, *> ?: return@observe
            val message = GsonUtils.toJson(mapOf("componentType" to tab.first, "subBizType" to tab.second, "tabName" to tab.third))
            // A missing app key is sent as an empty string.
            viewStateListener?.onLocalNavTabChange(message, GlobalCoreParameter.getAppKey() ?: "")
        }
        // A house type tab chosen here: Pair(type, frameId).
        observe("localHouseTypeTabState") {
            val tab = it as? Pair<*, *> ?: return@observe
            // Falls back to 0 for a non-Int type and to 0L for a non-numeric frame id; any Number
            // works as the id, e.g. an Int 12 becomes 12L.
            viewStateListener?.onLocalHouseTypeTabChange((tab.first as? Int) ?: 0, (tab.second as? Number)?.toLong() ?: 0L)
        }
        // Pair(1, Triple(open, operatorId, description)) main control, Pair(2, ...) the brush.
        observe("buttonState") {
            val state = it as? Pair<*, *> ?: return@observe
            val detail = state.second as? Triple<*, *, *> ?: return@observe
            // Only a Boolean true counts as open; null or any other value counts as closed.
            val open = detail.first == true
            // Any other type code is ignored.
            when (state.first) {
                1 -> viewStateListener?.onMainControlChange(open, detail.third as? String ?: "")
                2 -> viewStateListener?.onPaintStateChange(open, detail.third as? String ?: "")
            }
        }
        observe("viewSwitchState") {
            val state = it as? Pair<*, *> ?: return@observe
            // Other events on this key are ignored, and the flag must be a Boolean true to count
            // as open.
            if (state.first == "paintCheckedChange") {
                viewStateListener?.onPaintStateChange(state.second == true)
            }
        }
        observe("panelState") {
            val state = it as? Pair<*, *> ?: return@observe
            // Only the mapPrompterState event is passed on; true means expanded.
            if (state.first == "mapPrompterState") {
                viewStateListener?.onMapPrompterStateChange(state.second == true)
            }
        }
        // Any kind of Number is narrowed with toInt, e.g. a Long 5 becomes 5; other values are
        // dropped.
        observe("houseUserCount") {
            (it as? Number)?.let { count -> viewStateListener?.onUserCountsChange(count.toInt()) }
        }
        // 3 = the nav tabs failed to load.
        observe("loadNavTabAction") {
            // The comparison uses equals, so only an Int 3 matches; a Long 3 does not.
            if (it == 3) {
                viewStateListener?.onStateError(3, "loadNavTab")
            }
        }
        observe(GlobalConstants.LiveBusKey.VIEW_CLICK_STATE) {
            val click = it as? Triple<*, *, *> ?: return@observe
            viewEventListener?.onViewClick(click.first as? String, click.second as? String, click.third as? String)
        }
    }

    fun unObserverBusState() {
        // Removes each observer from the key it was recorded with, then clears the list, so a
        // later observerBusState starts fresh.
        observers.forEach { (key, observer) -> LiveBus.get(key).removeObserver(observer) }
        observers.clear()
    }
}

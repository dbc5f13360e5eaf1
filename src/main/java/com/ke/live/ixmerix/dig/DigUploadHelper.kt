/*
 * Routes analytics events to one registered IxmeRixBizListener: app-level click and page-view
 * events go through onDigCallback with a type string, and module-level click and view events go
 * through onDigClickCallback and onDigViewCallback with a numeric module id. uploadTabChangeDig
 * stores the first- and second-level tab names it reports, and uploadClickDig attaches those
 * stored names to each click it sends, so clicks carry the names from the most recent tab change.
 * Nothing is delivered while no listener is registered, because each send uses a safe call on the
 * listener.
 */
package com.ke.live.ixmerix.dig

import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.ixmerix.listener.impl.IxmeRixBizListener
import com.ke.live.ixmerix.store.TopNavGlobalStore

object DigUploadHelper {

    const val CLICK_EVENT = "AppClick"

    const val PAGE_VIEW = "Page_View"

    private var listener: IxmeRixBizListener? = null

    private var onelevelName: String? = null

    private var twolevelName: String? = null

    private val navGlobalStore by StoreCreateLazy(TopNavGlobalStore::class.java)



    /**
     * Returns the display name of the first top tab whose collectionType equals the given code;
     * returns a blank string when the tab list has not been loaded, has no nav list, or has no
     * match.
     */
    private fun findLevelNameByList(parentTabCode: String): String {
        val parentNavTabList = navGlobalStore.topTabListLiveData.value ?: return ""

        return parentNavTabList.navList?.filter {
            it.collectionType == parentTabCode
        }?.firstOrNull()?.name ?: ""
    }

    /**
     * Turns alternating key, value arguments into a map, so items must come in pairs, and a
     * repeated key keeps the later value; for example ("a","1","b","2") gives {a=1, b=2}.
     */
    private fun generateParam(vararg items: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        for (index in items.indices step 2) {
            map[items[index]] = items[index + 1]
        }

        return map
    }

    private fun switchToMapByArgs(vararg items: String): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        for (index in items.indices step 2) {
            val key = items[index]
            val value = items[index + 1]
            if (key != null && value != null) {
                map[key] = value
            }
        }
        return map
    }

    @JvmStatic
    fun uploadClickDigByApp(evt: String, vararg items: String) {
        uploadDig(evt, CLICK_EVENT, generateParam(*items))
    }

    @JvmStatic
    fun uploadClickDigByApp(
        evt: String,
        params: Map<String, Any> = mutableMapOf<String, Any>()
    ) {
        uploadDig(evt, CLICK_EVENT, params)
    }

    @JvmStatic
    fun uploadClickDigByModule(moduleId: Int, vararg items: String) {
        listener?.onDigClickCallback(moduleId, *items)
    }

    @JvmStatic
    private fun uploadDig(
        evt: String,
        type: String,
        params: Map<String, Any> = mutableMapOf<String, Any>()
    ) {
        listener?.onDigCallback(evt, type, params)
    }

    @JvmStatic
    fun uploadMonitorDig(
        event: String, params: Map<String, Any> = mutableMapOf<String, Any>(), value: Long, ext: String
    ) {
    }

    @JvmStatic
    fun uploadPageViewDigByApp(
        evt: String,
        params: Map<String, Any> = mutableMapOf<String, Any>()
    ) {
        uploadDig(evt, PAGE_VIEW, params)
    }

    @JvmStatic
    fun uploadViewDigByModule(moduleId: Int, vararg items: String) {
        listener?.onDigViewCallback(moduleId, *items)
    }

    fun addIxmeRixBizListener(listener: IxmeRixBizListener?) {
        this.listener = listener
    }

    fun removeIxmeRixBizListener(listener: IxmeRixBizListener?) {
        this.listener = null
    }

    /**
     * Builds the click params from key, value pairs and then adds the level names stored by the
     * last uploadTabChangeDig call, overwriting any caller keys with the same names, before
     * sending the map as a click event.
     */
    fun uploadClickDig(evtID: String, vararg items: String) {
        val args: Map<String, String> = switchToMapByArgs(*items).also { argMap ->
            // 追加一二级参数配置
            onelevelName?.let { argMap["onelevel_name"] = it }
            twolevelName?.let { argMap["twolevel_name"] = it }
        }

        uploadClickDigByApp(evtID, args);
    }

    /**
     * Maps a first-level tab type to a module id, for example "vr" gives 16, and sends a module
     * click with no extra items; an unknown type still sends module 0.
     */
    fun uploadDigForFirstTabClick(collectionType: String) {
        val moduleId = when (collectionType) {
            "surrounding" -> 19
            "project" -> 18
            "vr" -> 16
            "area" -> 20
            "frame" -> 17
            else -> 0
        }

        uploadClickDigByModule(moduleId)
    }

    /**
     * Picks the module id from the tab type first and then from the sub-type id, for example
     * "project" with typeId 11 gives 4; any unlisted type or typeId falls through to 0, which is
     * still sent.
     */
    fun uploadDigForSecondTabClick(collectionType: String, typeId: Int) {
        val moduleId = when (collectionType) {
            "frame" -> {
                when (typeId) {
                    3 -> 2
                    4 -> 3
                    else -> 0
                }
            }
            "project" -> {
                when(typeId) {
                    10 -> 5
                    11 -> 4
                    13 -> 1
                    else -> 0

                }
            }
            "area" -> {
                when(typeId) {
                    8 -> 15
                    9 -> 14
                    else -> 0
                }
            }
            "surrounding" -> {
                when (typeId) {
                    14 -> 6
                    15 -> 13
                    16 -> 7
                    else -> 0
                }
            }

            else -> 0
        }
        uploadClickDigByModule(moduleId)
    }

    /**
     * Stores the looked-up parent tab name and the given second-level name so that later
     * uploadClickDig calls reuse them, then sends a page view with both names. The one-level name
     * is always set, blank if not found. A null second-level name is left out of the params and
     * also clears the stored one.
     */
    fun uploadTabChangeDig(parentCollectionType: String, twolevelName: String?) {
        onelevelName = findLevelNameByList(parentCollectionType)
        this.twolevelName = twolevelName
        val args: MutableMap<String, String> = mutableMapOf()
        onelevelName?.let { args["onelevel_name"] = it }
        this.twolevelName?.let { args["twolevel_name"] = it }

        uploadPageViewDigByApp("1,3", args)
    }

}

/*
 * Only onViewClick must be implemented; the interceptor has a default body that returns false.
 */
package com.ke.live.ixmerix.listener.impl

/**
 * The host's receiver of clicks in the guide (IxmeRixControl.setViewEventListener): what was
 * clicked ("topTabClick", "lockedTabClick", "housetTypeClick", ...) with the tab's id and name.
 */
interface IxmeRixViewEventListener {
    /**
     * Any argument may be null, because EventBusManager passes null for a part of the click Triple
     * that is not a String.
     */
    fun onViewClick(type: String?, id: String?, name: String?)

    /**
     * The VR page offers to show the house type frameId on the house type tab (it has no VR): true
     * when the host takes the jump over itself.
     */
    fun onVrHouseItemJumpToHouseTypeTabInterceptor(frameId: Long): Boolean = false
}

package com.ke.live.ixmerix.listener.impl

/**
 * The host's receiver of clicks in the guide (IxmeRixControl.setViewEventListener): what was
 * clicked ("topTabClick", "lockedTabClick", "housetTypeClick", ...) with the tab's id and name.
 */
interface IxmeRixViewEventListener {
    fun onViewClick(type: String?, id: String?, name: String?)
}

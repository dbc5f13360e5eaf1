/*
 * An open class rather than an interface, so a host overrides only the callbacks it needs.
 * onPaintStateChange has two overloads, the second with a tip code; EventBusManager calls each one
 * from a different bus event.
 */
package com.ke.live.ixmerix.listener.impl

import com.ke.live.ixmerix.IxmeRixControl

/**
 * The host's receiver of the guide's state changes (IxmeRixControl.setStateListener); EventBusManager
 * calls it from the guide's bus events. Every method does nothing unless the host overrides it.
 */
open class IxmeRixStateListener {
    /** A tab that a remote user chose (its id and page). */
    open fun onRemoteNavTabChange(navId: String, navUrl: String) {}

    /** A tab that this user chose: its description (JSON) and the app id. */
    open fun onLocalNavTabChange(message: String, appId: String) {}

    /** A house type tab chosen here: type 1 a floor plan, 2 a VR view, with the frame id. */
    open fun onLocalHouseTypeTabChange(type: Int, frameType: Long) {}

    open fun onHouseTypeStateChange(open: Boolean) {}

    open fun onPaintStateChange(open: Boolean) {}

    open fun onPaintStateChange(open: Boolean, tipCode: String) {}

    /**
     * EventBusManager sends code 3 with "loadNavTab" when the nav tabs fail to load.
     */
    open fun onStateError(code: Int, message: String) {}

    open fun onIxmeRixInfo(ixmeRixInfo: IxmeRixControl.IxmeRixInfo?) {}

    /**
     * Receives the houseUserCount bus value, narrowed to an Int.
     */
    open fun onUserCountsChange(count: Int) {}

    open fun onMapPrompterStateChange(expand: Boolean) {}

    /**
     * Fed from buttonState type 1 with the open flag and the description, which is empty when
     * absent.
     */
    open fun onMainControlChange(enabled: Boolean, description: String) {}
}

/*
 * A single getter that the host implements to supply the FrameLayout.
 */
package com.ke.live.ixmerix.listener

import android.widget.FrameLayout

/** The host's frame that IxmeRixControl puts the guide's view into. */
interface IIxmeRixContainer {
    fun getIxmeRixContainer(): FrameLayout
}

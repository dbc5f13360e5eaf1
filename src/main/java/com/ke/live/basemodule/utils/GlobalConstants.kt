package com.ke.live.basemodule.utils

/** Constants of the live guide. */
object GlobalConstants {
    /** How many component pages (fragments) RecycleManager keeps before it recycles the oldest. */
    const val DEFAULT_MAX_NODE_CONUT = 5

    /** Keys of the LiveBus events. */
    object LiveBusKey {
        /** A click on a view of the guide: Triple(what, id, name), handed to the host's view listener. */
        const val VIEW_CLICK_STATE = "viewClickState"
    }
}

/*
 * Wraps one MarsPushData so it can be posted on EventBus and matched by type.
 */
package com.cydetec.sdk.cmq;

import com.cydetec.sdk.mars.MarsPushData;

public class MarsPushDataEvent {

    public MarsPushData marsPushData;

    public MarsPushDataEvent(MarsPushData marsPushData) {
        this.marsPushData = marsPushData;
    }
}

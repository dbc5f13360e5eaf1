/*
 * Receives every inbound message except the auth reply, wrapped as MarsPushData.
 */
package com.cydetec.sdk.cmq.nettywrapper;

import com.cydetec.sdk.mars.MarsPushData;

public interface NettyPushDataListener {
    void onMarsPushDataArrived(MarsPushData marsPushData);
}

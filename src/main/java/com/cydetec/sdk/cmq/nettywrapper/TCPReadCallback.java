/*
 * Events that TCPReadHandler reports to NettyClient: connection closed, message received.
 */
package com.cydetec.sdk.cmq.nettywrapper;

import com.cydetec.sdk.cmq.bean.KeMsg;

public interface TCPReadCallback {
    void onNettyClosed();

    void onNettyPushDataArrived(KeMsg keMsg);
}

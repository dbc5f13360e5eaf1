/*
 * Callback invoked with each push the long link delivers.
 */
package com.cydetec.sdk.mars;

public interface MarsPushDataListener {

    void onMarsPushDataArrived(MarsPushData pushData);
}

// Stand-in for the Baidu location SDK (com.baidu.location, a device location service): not rebuilt.
package com.baidu.location;

/**
 * Receives location fixes from a LocationClient.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}

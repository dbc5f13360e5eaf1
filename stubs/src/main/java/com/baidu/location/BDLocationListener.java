// Stand-in for the Baidu location SDK (com.baidu.location, a device location service): not rebuilt.
package com.baidu.location;

/**
 * Receives location fixes (the interface form of BDAbstractLocationListener).
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

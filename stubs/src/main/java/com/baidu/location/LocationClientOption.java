// Stand-in for the Baidu location SDK (com.baidu.location, a device location service): not rebuilt.
package com.baidu.location;

/**
 * Options of a location request (stand-in: kept, not used).
 */
public class LocationClientOption {
    private boolean needAddress;
    private int scanSpan;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}

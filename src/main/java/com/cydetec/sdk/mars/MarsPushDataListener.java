package com.cydetec.sdk.mars;

public interface MarsPushDataListener {

    void onMarsPushDataArrived(com.cydetec.sdk.mars.MarsPushData p0);
}

package com.cydetec.sdk.mars;

public interface MarsPushDataListener {
}

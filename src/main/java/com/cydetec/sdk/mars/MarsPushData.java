package com.cydetec.sdk.mars;

public class MarsPushData {

    public Object cmdId;  // TYPE?
    public Object data;  // TYPE?
}

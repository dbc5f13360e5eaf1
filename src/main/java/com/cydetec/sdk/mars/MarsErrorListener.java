package com.cydetec.sdk.mars;

public class MarsErrorListener {

    public void reportError(int p0, String p1) {}
}

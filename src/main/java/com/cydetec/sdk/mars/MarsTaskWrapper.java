package com.cydetec.sdk.mars;

public class MarsTaskWrapper {

    public void onTaskEnd(int p0, int p1) {}
    public void req2buf() {}
    public Object buf2resp(byte[] p0) { return null; }  // RET?
    public Object getProperties() { return null; }  // RET?
}

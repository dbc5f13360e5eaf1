/*
 * The contract a task fulfils so the network layer can route it by its bundle, ask it for request
 * bytes, hand it response bytes and tell it how it ended.
 */
package com.cydetec.sdk.mars;

import android.os.Bundle;

/**
 * One task for the Mars network service (as Mars' sample MarsTaskWrapper.aidl): its properties
 * (host, cgi, cmd id, link type), the request body it encodes, the answer it decodes (a
 * StnLogic.RESP_* code) and the end of the task.
 */
public interface MarsTaskWrapper {
    Bundle getProperties();

    byte[] req2buf();

    int buf2resp(byte[] buf);

    void onTaskEnd(int errType, int errCode);
}

// Stand-in for the older WeChat SDK (com.tencent.mm.sdk), used for WeChat pay: a request to
// WeChat. WeChat is not on this device (see WXAPIFactory).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}

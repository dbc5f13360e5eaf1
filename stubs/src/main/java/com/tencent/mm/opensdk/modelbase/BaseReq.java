// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a request to WeChat. WeChat is not on
// this device (see WXAPIFactory).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}

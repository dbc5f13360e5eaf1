// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): WeChat's answer to a request, as it
// comes back in the intent to the app's entry activity (toBundle / fromBundle carry it there).
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wx_command_type", getType());
        bundle.putInt("_wx_errcode", errCode);
        bundle.putString("_wx_errstr", errStr);
        bundle.putString("_wx_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wx_errcode");
        errStr = bundle.getString("_wx_errstr");
        transaction = bundle.getString("_wx_transaction");
    }
}

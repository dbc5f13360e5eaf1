// Stand-in for the older WeChat SDK (com.tencent.mm.sdk): WeChat pay, a billing service. WeChat is
// not installed on this device: a pay order can't be sent (sendReq answers false), so nothing is
// paid. handleIntent reads a pay answer that WeChat would have put into the intent to
// WXPayEntryActivity (PayResp.toBundle), which only a test puts there.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Always false, unlike the WeChat SDK, which reports a successful registration.
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                // Only pay answers are read here; the SDK also dispatches other answer types.
                if (extras == null || handler == null || extras.getInt("_wx_command_type", 0) != 5) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}

// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): sign-in, share and pay service. WeChat
// is not installed on this device: nothing can be sent to it (sendReq answers false), so no one is
// signed in and nothing is paid or shared. handleIntent reads an answer that WeChat would have put
// into the intent to the entry activity (BaseResp.toBundle; a share answer, type 2).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Always false, unlike the WeChat SDK, where true means the app id was registered
                // with WeChat.
                return false;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                // Only share answers are read here; the SDK's handleIntent also dispatches other
                // answer types, such as sign-in.
                if (extras == null || handler == null
                        || extras.getInt("_wx_command_type", 0) != SendMessageToWX.TYPE) {
                    return false;
                }
                BaseResp resp = new SendMessageToWX.Resp();
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}

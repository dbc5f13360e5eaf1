/*
 * Receives callbacks from the WeChat SDK by handing each launch intent to IWXAPI, which then calls
 * onReq or onResp. A message opened from WeChat launches the app and routes to the message's ext
 * string. In the branch that needs login, the string is instead kept in pendingUrl, and a later
 * ToggleEvent on the main-thread EventBus either routes to it or abandons it. SDK responses become
 * a CountEvent and close the activity.
 */
package com.cydetec.zhidao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.base2.AppGlobals;
import app.config.constants.ImageConfig;
import app.event.CountEvent;
import app.event.EventBusKt;
import app.event.ToggleEvent;
import app.share.LoginManager;
import com.cydetec.common.ui.utils.ToastUtil;

import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.router2.Router;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信分享回调Activity
 *
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    /**
     * Holds the ext string until login completes; it is reset to empty once it is used or dropped.
     */
    private String pendingUrl = "";


    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, ImageConfig.WX_APP_ID, false);
        wxApi.handleIntent(getIntent(), this);

        EventBusKt.postStickyIfUnsubscribed(this);
    }

    private void navigateTo(String path) {
        Router.create(Uri.parse(path)).navigate(AppGlobals.getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWxApi();
    }

    @Override
    protected void onDestroy() {
        EventBusKt.removeStickyEvent(this);
        super.onDestroy();
        wxApi.unregisterApp();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleEvent event) {
        // Count 3 routes to the pending URL and closes only if login is no longer needed and a URL
        // is waiting; otherwise the activity stays open. Count 29 drops any pending URL and closes
        // in every case.
        if (event.getCount() == 3) {
            if (!LoginManager.getInstance().needsLogin() && !TextUtils.isEmpty(pendingUrl)) {
                navigateTo(pendingUrl);
                pendingUrl = "";
                finish();
            }
        }
        if (event.getCount() == 29) {
            pendingUrl = "";
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because initWxApi reads getIntent(); without it the previous
        // intent would be handled again.
        setIntent(intent);
        initWxApi();
    }

    @Override
    public void onReq(BaseReq req) {
        // Only type 4 requests that are ShowMessageFromWX.Req are handled, and the app's launch
        // intent is started before any routing.
        if (null != req && req.getType() == 4) {
            if (req instanceof ShowMessageFromWX.Req) {
                ShowMessageFromWX.Req wxReq = (ShowMessageFromWX.Req) req;
                String messageExtString = wxReq.message.messageExt;
                String packageName = AppUtil.getPackageName(this);

                // launch app
                Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(launchIntent);

                // 微信点击消息盒子,如果选中走登录界面,需作特殊处理
                if (messageExtString.contains("") && LoginManager.getInstance().needsLogin()) {
                    pendingUrl = messageExtString;
                    navigateTo("");
                } else {
                    navigateTo(messageExtString);
                    finish();
                }

            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;

        // Every error code closes the activity. ERR_OK posts CountEvent(202), and every other
        // code, including cancel and auth denied, posts CountEvent(203).
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "";
                EventBusKt.postEvent(new CountEvent(202));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "";
                EventBusKt.postEvent(new CountEvent(203));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "";
                EventBusKt.postEvent(new CountEvent(203));
                break;
            default:
                result = "";
                EventBusKt.postEvent(new CountEvent(203));
                break;
        }
        ToastUtil.showDebugToast(result);
        finish();
    }

}

/*
 * Receives WeChat payment results from the SDK and relays them inside the app. onCreate and
 * onNewIntent pass the intent to the same IWXAPI, which calls onResp. A response of type 5 is cast
 * to PayResp, converted to JSON and sent as a local broadcast, and then the activity closes.
 */
package com.cydetec.zhidao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.config.constants.ImageConfig;

import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.cydetec.common.log.Logg;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import app.pay.PayFlags;
import app.pay.PayUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 微信支付回调页面
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Read once when the class loads and shared by every instance.
	 */
	public static final String appId = ImageConfig.getWxAppId();
    private IWXAPI wxApi;
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		wxApi = WXAPIFactory.createWXAPI(this, appId);
		wxApi.handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent and reuses the API created in onCreate, so later results reach
        // onResp without the API being created again.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // The raw error code is logged only when PayFlags.enabled is set.
        if (PayFlags.enabled) {
            Logg.d("PayAPI", "wechat apy onResp, errCode = " + resp.errCode);
        }

        if(resp.getType() == 5){
            PayResp payResp = (PayResp) resp;
            // LocalBroadcastManager delivers only to receivers in this process that are registered
            // for this action; they read the JSON from the "wxpay_data" extra.
            Intent intent = new Intent("com.ke.common.wxpay.broadcast");
            intent.putExtra("wxpay_data", BKJFWalletConvert.toJson(payResp));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } else {
            if (resp.getType() == 5) {
                String returnKey = "";
                if (resp instanceof PayResp) {
                    returnKey = ((PayResp) resp).returnKey;
                }

                JSONObject object = new JSONObject();
                try {
                    object.put("returnKey", returnKey);
                    object.put("errCode", resp.errCode);
                    object.put("errStr", resp.errStr);
                    object.put("type", resp.getType());
                } catch (JSONException e) {

                }

                PayUtil.deliverResult(object.toString());
            }
            finish();
        }


	}
}

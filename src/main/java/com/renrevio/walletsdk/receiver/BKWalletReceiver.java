/*
 * Turns three broadcast actions into calls on a single listener. It does nothing until a listener
 * is set, and ignores any other action. The WeChat pay broadcast carries its response as JSON, of
 * which only the error code is read. The mini program broadcast's extras are copied into a map,
 * and the scheme broadcast carries nothing and only signals.
 */
package com.renrevio.walletsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrevio.walletsdk.common.utils.BKJFWalletJsonToMap;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.receiver.interfaces.BKWalletReceiverListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The wallet page's local broadcasts: the WeChat pay result ("wxpay_data", the PayResp as JSON),
 * the WeChat mini program result ("errCode", "extMsg") and the end of a scheme fetch.
 */
public class BKWalletReceiver extends BroadcastReceiver {
    public static final String ACTION_WX_PAY = "com.ke.common.wxpay.broadcast";
    public static final String ACTION_SCHEME = "com.bkwallet.scheme.broadcast";
    public static final String ACTION_MINI_PROGRAM = "com.bkwallet.launchminiprogram.broadcast";

    private BKWalletReceiverListener mListener;

    public void setBKWalletReceiverListener(BKWalletReceiverListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is dropped entirely, not queued for later.
        if (mListener == null || intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_WX_PAY:
                mListener.wxPayReceiverResult(wxPayErrCode(intent.getStringExtra("wxpay_data")));
                break;
            case ACTION_SCHEME:
                mListener.schemeSynFinish();
                break;
            case ACTION_MINI_PROGRAM:
                Map<String, Object> result = new HashMap<>();
                // A missing errCode extra becomes -1, which a listener that treats 0 as success
                // sees as a failure.
                result.put("errCode", intent.getIntExtra("errCode", -1));
                result.put("extMsg", intent.getStringExtra("extMsg"));
                mListener.wxLaunchMiniProgramResult(result);
                break;
            default:
                break;
        }
    }

    /**
     * Accepts any numeric errCode and truncates it with intValue, so 0.0 becomes 0. A missing,
     * unreadable or non-numeric errCode (such as the string "0") is logged and becomes -1.
     */
    private static int wxPayErrCode(String payResp) {
        Map<String, Object> map = BKJFWalletJsonToMap.jsonToMap(payResp);
        Object errCode = map == null ? null : map.get("errCode");
        if (errCode instanceof Number) {
            return ((Number) errCode).intValue();
        }
        BKJFWalletLog.e("wx pay result without errCode: " + payResp);
        return -1;
    }
}

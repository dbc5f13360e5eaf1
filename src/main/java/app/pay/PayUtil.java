/*
 * Starts an Alipay or WeChat payment from a JSON request and reports results to one static pending
 * callback. pay stores the callback and reads paytype: 0 runs AlipayTask, which posts the SDK
 * result map to a main-looper handler, and 1 sends a WeChat PayReq. The handler wraps the Alipay
 * result in JSON and passes it to deliverResult. deliverResult calls the pending callback and then
 * clears it, so each stored callback fires at most once. getInstalledPayApps separately reports
 * which of the two apps are installed.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.ThreadUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.constants.ImageConfig;

public class PayUtil {
    /**
     * 微信支付AppId
     */
    public static final String wechatAppId = ImageConfig.getWxAppId();
    /**
     * Only one callback is held at a time: each valid pay call overwrites it, and deliverResult
     * clears it after use.
     */
    private static PayCallback pendingCallback;
    /**
     * Bound to the main looper, so handleMessage runs on the main thread whichever thread
     * AlipayTask posts from.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Only messages with what equal to 1, the value AlipayTask sends, are handled.
            if (what == 1) {
                @SuppressWarnings("unchecked")
                SampleInfoCallback payResult = new SampleInfoCallback((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();

                JSONObject result = null;
                try {
                    // If resultInfo is not valid JSON, the exception is swallowed and result stays
                    // null; putting a null value into a JSONObject removes the key, so "result" is
                    // then left out.
                    result = new JSONObject(resultInfo);
                } catch (JSONException e) {
                }
                String resultStatus = payResult.getResultStatus();
                String memo = payResult.getMemo();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    LogUtil.i(PAY_API_TAG, "aliPay: 支付成功");
                } else {
                    LogUtil.i(PAY_API_TAG, "aliPay: 支付失败");
                }
                JSONObject callbackData = new JSONObject();
                try {
                    callbackData.put("result", result);
                    callbackData.put("resultStatus", resultStatus);
                    callbackData.put("memo", memo);
                } catch (JSONException e) {
                }
                // The delivered string looks like
                // {"result":{...},"resultStatus":"9000","memo":"..."}, built from the fields read
                // above.
                deliverResult(callbackData.toString());

            }
        }
    };

    private static final String PAY_API_TAG = "PayAPI";

    public interface PayCallback {
        void callback(String message);
    }

    private static void startAlipay(final Activity activity, String info) {
        // Empty order info delivers "" at once and starts no task.
        if (TextUtils.isEmpty(info)) {
            deliverResult("");
            return;
        }
        ThreadUtils.executeDefault(new AlipayTask(activity, info));

    }

    public static String getInstalledPayApps(Context context, String data) {
        // A null context returns an empty string instead of JSON.
        if (context == null) {
            return "";
        }

        boolean wechatInstalled = PayUrlParser.isPackageInstalled(context, "com.tencent.mm");
        boolean alipayInstalled = PayUrlParser.isPackageInstalled(context, "com.eg.android.AlipayGphone");

        JSONObject result = new JSONObject();
        try {
            // Each app is reported as 1 or 0, for example {"wechat":1,"alipay":0}.
            result.put("wechat", wechatInstalled ? 1 : 0);
            result.put("alipay", alipayInstalled ? 1 : 0);
        } catch (JSONException e) {
            //ignored
        }
        return result.toString();
    }

    /**
     * 传递支付结果
     */
    public static void deliverResult(String message) {
        if (pendingCallback != null) {
            pendingCallback.callback(message);
            pendingCallback = null;
        }
    }

    /**
     * @param info     得到的支付信息
     * @param callback 传递支付结果的回调接口
     */
    public static void pay(Activity activity, String info, PayCallback callback) {
        // This early delivery runs before pendingCallback is replaced, so it reaches any callback
        // left by an earlier pay call, not the one passed here.
        if (activity == null || TextUtils.isEmpty(info) || callback == null) {
            LogUtil.i(PAY_API_TAG, "param is null");
            deliverResult("");
            return;
        }
        // Stored before parsing so that a JSONException below can report through it.
        pendingCallback = callback;
        try {
            JSONObject json = new JSONObject(info);
            // optInt returns 0 for a missing or non-numeric "paytype", which routes to Alipay; any
            // value other than 0 or 1 starts nothing and leaves the callback pending.
            int payType = json.optInt("paytype");
            // optString returns "" for a missing "orderinfo"; startAlipay then delivers "" at
            // once, and for WeChat the parse below throws and delivers "".
            String orderInfo = json.optString("orderinfo");
            if (payType == 0) {
                startAlipay(activity, orderInfo);
            } else if (payType == 1) {
                startWechatPay(activity, orderInfo);
            }
        } catch (JSONException e) {
            LogUtil.w(PAY_API_TAG, "pay: ", e);
            deliverResult("");
        }
    }

    private static void startWechatPay(Context context, String info) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechatAppId);
        try {
            JSONObject json = new JSONObject(info);
            PayReq request = new PayReq();
            // getString throws when a key is missing, so a missing field among these seven
            // delivers "" and sends no request.
            request.appId = json.getString("appId");
            request.partnerId = json.getString("partnerId");
            request.prepayId = json.getString("prepayId");
            request.packageValue = json.getString("package");
            request.nonceStr = json.getString("nonceStr");
            request.timeStamp = json.getString("timeStamp");
            request.sign = json.getString("sign");
            LogUtil.i(PAY_API_TAG, "weiChatPay: 正常调起支付");
            // Nothing is delivered here on success, so pendingCallback stays set.
            api.sendReq(request);
        } catch (JSONException e) {
            LogUtil.w(PAY_API_TAG, "weiChatPay: ", e);
            deliverResult("");
        }
    }

    private static class AlipayTask implements Runnable {
        private String orderInfo;
        /**
         * The weak reference lets a queued task run without keeping the activity reachable.
         */
        private WeakReference<Activity> activityRef;

        AlipayTask(Activity activity, String orderInfo) {
            activityRef = new WeakReference<>(activity);
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            Activity activity = activityRef.get();
            // For a collected, destroyed or finishing activity, the task returns without posting,
            // so nothing is delivered and the callback stays pending.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            LogUtil.i(PAY_API_TAG, "alipay result : " + result.toString());

            // The result map travels as msg.obj with what set to 1, which matches the check in
            // handleMessage on the main thread.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mainHandler.sendMessage(msg);
        }
    }
}

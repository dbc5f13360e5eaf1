// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing service. There is no
// Alipay here, so every payment answers "not paid" (resultStatus 6001, as when the payer leaves
// without paying); only a test's own call (answerNextPayment) sets what the next payment answers.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String NOT_PAID = "6001";
    private static String sNextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: what the next payV2 answers (e.g. "9000" paid), once. */
    public static synchronized void answerNextPayment(String resultStatus) {
        sNextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = sNextResultStatus != null ? sNextResultStatus : NOT_PAID;
        sNextResultStatus = null;
        return status;
    }

    /** Pays the order string; answers {resultStatus, result, memo}. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // The order string and showPayLoading are not read here, and no pay screen is shown,
        // unlike the Alipay SDK's payV2, which sends the order to Alipay and waits for the payer.
        String status = takeResultStatus();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "未支付");
        result.put("result", "9000".equals(status)
                ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}" : "");
        return result;
    }
}

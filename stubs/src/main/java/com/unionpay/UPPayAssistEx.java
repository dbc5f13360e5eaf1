// Stand-in for the UnionPay SDK's UPPayAssistEx (com.unionpay): a billing service. The UnionPay
// payment app is not on this device, so a payment can't start: startPay throws, and the caller
// reports that UnionPay could not be called. Nothing is ever paid through it.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    /**
     * The UnionPay SDK returns a status code instead of throwing.
     */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        throw new IllegalStateException("UnionPay payment app is not installed");
    }
}

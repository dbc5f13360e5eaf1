// Stand-in for the older WeChat SDK (com.tencent.mm.sdk): WeChat pay's answer (errCode 0 paid).
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Carries the prepay id, return key and extra data through the base answer's bundle round trip.
 */
public class PayResp extends BaseResp {
    public String prepayId;
    public String returnKey;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_wx_pay_prepayid", prepayId);
        bundle.putString("_wx_pay_returnkey", returnKey);
        bundle.putString("_wx_pay_extdata", extData);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        prepayId = bundle.getString("_wx_pay_prepayid");
        returnKey = bundle.getString("_wx_pay_returnkey");
        extData = bundle.getString("_wx_pay_extdata");
    }
}

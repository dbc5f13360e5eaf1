// Stand-in for Huawei push's API entry: getToken asks HMS for a token, which it sends by broadcast
// (to PushReceiver.onToken); without HMS the answer is a failure code and no token comes.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.push.TokenResp;

public final class HuaweiPush {
    public static final Object PUSH_API = new Object();
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    private HuaweiPush() {
    }

    public static final class HuaweiPushApi {
        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            // isConnected() is always false here, so every answer carries SERVICE_MISSING.
            return new PendingResult<>(new TokenResult(new TokenResp(client.isConnected() ? 0 : HuaweiApiClient.SERVICE_MISSING)));
        }
    }
}

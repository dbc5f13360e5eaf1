// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): WeChat asking the app to show a
// message that the app shared (its messageExt).
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class ShowMessageFromWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 4;
        }
    }
}

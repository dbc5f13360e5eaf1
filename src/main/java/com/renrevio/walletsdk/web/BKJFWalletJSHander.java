/*
 * Receives messages from the page's JavaScript bridge, but acts only on the handler name it was
 * built with. For those, it parses the payload into a map and passes the action and buParameters
 * values to the wallet business dispatcher, along with the view, callback and context. If the
 * dispatcher reports that no action matched, the page's callback gets a failure reply instead.
 */
package com.renrevio.walletsdk.web;

import android.content.Context;

import com.renrevio.walletsdk.common.jsbridge.bridge.BKJFJSBridgeCallBackFunction;
import com.renrevio.walletsdk.common.jsbridge.jsweb.BKJFJSHandler;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.contract.BKWalletBusiness;
import com.renrevio.walletsdk.contract.IBKWalletSchemeView;

import java.util.Map;

public class BKJFWalletJSHander implements BKJFJSHandler {
    /**
     * handler name
     */
    private String mHandlerName;
    /**
     * 视图接口
     */
    private IBKWalletSchemeView mView;

    /**
     * 动作
     */
    private static final String RESPONSE_ACTION = "action";
    /**
     * buParameters
     */
    private static final String RESPONSE_BUPARAMETERS = "buParameters";

    public BKJFWalletJSHander(String handlerName, IBKWalletSchemeView view) {
        mHandlerName = handlerName;
        mView = view;
    }

    @Override
    public void onHandler(String handlerName, String responseData, BKJFJSBridgeCallBackFunction function, Context context) {
        BKJFWalletLog.e("js---handlerName===>" + handlerName + " responseData===>" + responseData);
        // Messages for any other handler name are logged and ignored with no reply; handlerName
        // must be non-null here.
        if (handlerName.equals(mHandlerName)) {
            Map<String, String> mJSData = BKJFWalletBusinessUtils.parseJSResponse(responseData);
            // 分发js的动作
            boolean isCallJS = BKJFWalletBusinessUtils.parseJSCallAction(mJSData.get(RESPONSE_ACTION), mJSData.get(RESPONSE_BUPARAMETERS), mView, function, context);
            // 没有找到合适的js回调的处理
            if (!isCallJS && function != null)
                function.onCallBack(BKWalletBusiness.callJSFailedNoneJson());
        }
    }
}

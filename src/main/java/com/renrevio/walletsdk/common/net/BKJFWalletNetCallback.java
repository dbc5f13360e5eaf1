/*
 * Turns okhttp responses from the wallet backend into typed results for network callbacks, and
 * shows failures to the user. convert passes each response to parseRepsonse. That method first
 * reads the body as text to check the envelope code, then parses the still-unread stream into the
 * subclass's type argument. A non-200 code becomes a BasicException carrying the code, info and
 * any data object, and code 1607 also exits the wallet first. onError shows a network-error toast
 * when offline, and the server message otherwise.
 */
package com.renrevio.walletsdk.common.net;

import android.text.TextUtils;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.basicnetwork.exception.BasicException;
import com.renrevio.walletsdk.basicnetwork.response.BKJFBasicNetWorkCallback;
import com.renrevio.walletsdk.common.base.BKJFWalletControl;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.info.SimpleResponse;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.utils.BKJFWalletToast;
import com.renrevio.walletsdk.common.utils.BKJKWalletNetWorkUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.Response;

/**
 * Subclasses must name T directly as a parameterized BKJFWalletResponse, such as
 * BKJFWalletNetCallback<BKJFWalletResponse<Order>>, because parseRepsonse reads that argument by
 * reflection from getGenericSuperclass.
 */
public abstract class BKJFWalletNetCallback<T extends BKJFWalletResponse> extends BKJFBasicNetWorkCallback<T> {
    private static final String NET_ERROR_HINT = "数据解析出错";

    @Override
    public void onError(Object action, int code, String msg, String url) {
        super.onError(action, code, msg, url);
        // Connectivity is checked first, so an offline failure shows the localized network message
        // instead of msg. When the network is up, an empty msg is neither logged nor shown.
        if (!BKJKWalletNetWorkUtil.isNetworkAvailable(
                BKJFWalletManager.getInstance().getWalletConfig().getContext().getApplicationContext())) {
            BKJFWalletToast.showToast(BKJFWalletManager.getInstance().getWalletConfig().getContext().getString(R.string.bkjf_wallet_common_network_error));
        } else {

            if (!TextUtils.isEmpty(msg)) {
                BKJFWalletLog.e("onError", "message:" + msg + " code:" + code);
                BKJFWalletToast.showToast(msg);
            }
        }
    }

    @Override
    public void onStartUp(Object action) {
        super.onStartUp(action);

    }

    public T parseRepsonse(okhttp3.Response response) throws Exception {
        Type genType = getClass().getGenericSuperclass();
        // Throws ClassCastException if the runtime class's direct superclass is not parameterized,
        // or if its type argument is a plain class rather than a parameterized type.
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        Type type = params[0];
        Type rawType = ((ParameterizedType) type).getRawType();
        // request(Long.MAX_VALUE) buffers the whole body. Reading the text from a clone of the
        // buffer leaves the original bytes in place, so the charStream reader still sees the full
        // body.
        response.body().source().request(Long.MAX_VALUE);
        String bodyText = response.body().source().buffer().clone().readString(Charset.forName("UTF-8"));
        JsonReader jsonReader = new JsonReader(response.body().charStream());

        // Any envelope type other than BKJFWalletResponse is rejected with NET_ERROR_HINT before
        // the body is interpreted.
        if (rawType != BKJFWalletResponse.class) {
            throw com.renrevio.walletsdk.basicnetwork.exception.BasicException.newIntance(NET_ERROR_HINT);
        }
        // SimpleResponse is used only for its code and info. When this conversion yields null, the
        // else branch parses the body as T without any code check.
        SimpleResponse simpleResponse = BKJFWalletConvert.fromJson(bodyText, SimpleResponse.class);
        if (simpleResponse != null) {
            if (simpleResponse.code == 200) {
                return BKJFWalletConvert.fromJson(jsonReader, type);
            } else {

                // Code 1607 exits the wallet and then still falls through to the throw, so the
                // caller also sees the error.
                if (simpleResponse.code == 1607) {
                    //通知客户端退出钱包
                    BKJFWalletControl.getInstance().exitWallet();
                }
                // sourceData stays null when the body has no "data" member. If the body or its
                // data is not a JSON object, getAsJsonObject throws and the catch rethrows the
                // error without data.
                String sourceData = null;
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(bodyText);
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject != null) {
                        if (jsonObject.has("data")) {
                            sourceData = BKJFWalletConvert.toJson(jsonObject.get("data").getAsJsonObject());
                        }

                    }
                } catch (Exception e) {
                    throw com.renrevio.walletsdk.basicnetwork.exception.BasicException.newIntance(simpleResponse.code, simpleResponse.info, null);
                }

                throw com.renrevio.walletsdk.basicnetwork.exception.BasicException.newIntance(simpleResponse.code,
                        simpleResponse.info, sourceData);
            }
        } else {
            return BKJFWalletConvert.fromJson(jsonReader, type);
        }

    }

    /**
     * The base callback's conversion hook; all parsing and error mapping happen in parseRepsonse.
     */
    @Override
    public T convert(okhttp3.Response response) throws Exception {
        return parseRepsonse(response);
    }


}

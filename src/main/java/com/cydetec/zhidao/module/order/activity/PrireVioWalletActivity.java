/*
 * Acts as a pass-through screen that opens the wallet SDK at a URL supplied in the launching
 * intent. onCreate builds the Retrofit service, reads the "url" extra, stores client, device and
 * city details in the wallet config store, then requests a user token. When the token response
 * carries data, the token is stored, a scheme handler is registered and the wallet is opened. The
 * wallet's completion string goes back to the caller as the "data" extra with RESULT_OK, while an
 * empty or failed response just finishes the screen.
 */
package com.cydetec.zhidao.module.order.activity;

import android.content.Intent;
import android.os.Bundle;

import app.base2.BaseActivity;

import app.share.PreferenceHelper;

import com.cydetec.common.ui.utils.ToastUtil;

import com.renrevio.walletsdk.BKJFWalletService;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.listener.BKCompletionListener;
import com.renrevio.walletsdk.common.listener.BKSchemeHandlerListener;
import com.renrevio.walletsdk.common.listener.BKWalletCompletionHandlerListener;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.sdk.ServerUrls;
import com.cydetec.zhidao.api.ConfigApiService;
import com.ke.live.controller.network.Result;
import com.cydetec.zhidao.bean.BKJFWalletUUSToken;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 跳转贝壳钱包的中转页面
 */
@Route(desc = "贝经院-贝壳钱包",
        value = "zhidao://zhidaovip.com/bkjfwallet/home")
public class PrireVioWalletActivity extends BaseActivity {

    /**
     * Target URL for the wallet. It is read once in onCreate and used later inside the
     * asynchronous success callback.
     */
    private String mSchemeUrl;
    /**
     * Assigned in onCreate before openBKJFWallet runs; calling that method earlier would
     * dereference null.
     */
    private ConfigApiService configApiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configApiService = RetrofitUtil.createService(ConfigApiService.class);

        // The order matters: the URL and extra info are set before the token request starts, so
        // both are ready when the callback opens the wallet.
        mSchemeUrl = getSchemeUrlFromIntent();
        // 设置钱包相关信息
        setupWalletExtraInfo();
        // 获取Token并打开钱包
        openBKJFWallet();
    }

    /**
     * 从Intent中获取scheme URL
     *
     * @return 返回实际跳转的URL
     */
    private String getSchemeUrlFromIntent() {
        // Stays null when there is no intent or no "url" extra, and that null is passed unchanged
        // to openWalletWithSchemeUrl.
        String url = null;
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
        return url;
    }

    /**
     * 设置钱包相关信息
     *
     * @see BKJFWalletConfigStore
     */
    private void setupWalletExtraInfo() {
        // Every value here is fixed except the device ID, which is read from DeviceUtil each time
        // the screen opens.
        Map<String, Object> params = new HashMap<>();

        // 客户端类型
        params.put("clientType", "LINK");
        // 从钱包返回时使用的scheme前缀
        params.put("schemePre", "lianjialink://");
        // 设备标识
        params.put("appDeviceId", DeviceUtil.getDeviceID(this));
        // 当前城市
        params.put("city", "上海");

        // Stored before the token request, so the wallet has these details together with the token
        // set later in onSuccess.
        BKJFWalletConfigStore.getInstance(this).setupExtraInfo(params);
    }

    /**
     * 打开钱包的逻辑
     */
    private void openBKJFWallet() {
        // Sends the session token saved in preferences under "session_token_info" and a fixed
        // client identification string.
        Call<Result<BKJFWalletUUSToken>> call = configApiService.requestBKJFWalletUUSToken(ServerUrls.of("https://test3.api.wallet.example/walletgateway/user/token"),
                PreferenceHelper.getInstance().getString("session_token_info"),
                "LINK/5.12.0;Xiaomi MI+NOTE+LTE; Android 6.0.1;appid=YOUR_APP_ID"
        );

        // The call runs asynchronously, and its outcome arrives in onSuccess or onError below.
        HttpRequestHelper.enqueueWithActivity(PrireVioWalletActivity.this, "requestBKJFWalletUUSToken", call, new HttpCallback2<Result<BKJFWalletUUSToken>>() {
            @Override
            public void onSuccess(final Result<BKJFWalletUUSToken> result) {
                // A null result and a result without data both end the screen, so the wallet opens
                // only after a token has been stored.
                if (result != null && result.data != null) {
                    // 设置钱包Token
                    BKJFWalletConfigStore.getInstance(hostContext).setWalletToken(result.data.access_token);

                    /**
                     * 向钱包注册自定义Scheme监听并打开钱包
                     */
                    {
                        /**
                         * 设置自定义Scheme处理监听
                         */
                        BKJFWalletService.getInstance().setBKSchemeHandlerListener(new BKSchemeHandlerListener() {
                            @Override
                            public void schemeHandler(String url, BKWalletCompletionHandlerListener handlerListener) {
                                ToastUtil.showToast("BKSchemeHandlerListener：schemeHandler");
                            }
                        });


                        /**
                         * 打开钱包
                         */
                        BKJFWalletService walletService = BKJFWalletService.getInstance();
                        // This listener is the only path that sets RESULT_OK, and the activity
                        // stays open until the wallet calls it.
                        walletService.openWalletWithSchemeUrl(PrireVioWalletActivity.this, mSchemeUrl, new BKCompletionListener() {

                            @Override
                            public void walletCompletionCallBack(String result) {
                                // 定义Intent为返回时的Intent对象
                                Intent intent = new Intent();
                                // The wallet's result string is returned under "data" to a caller
                                // that started this screen for a result.
                                intent.putExtra("data", result);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                } else {
                    // Finishing without setResult leaves the caller with Android's default
                    // RESULT_CANCELED.
                    finish();
                }
            }

            /**
             * http异常情况
             */
            @Override
            public void onError(HttpCode code) {
                // An HTTP error also closes the screen with no result, in the same way as an empty
                // response.
                finish();
            }
        });
    }
}

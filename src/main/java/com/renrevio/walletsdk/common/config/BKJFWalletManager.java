/*
 * Holds the SDK's configuration in a lazily created singleton and checks whether the stored wallet
 * token has expired. The config and business utils are static, so every caller of getInstance sees
 * the same ones, and init must run before isTokenValid can return true.
 */
package com.renrevio.walletsdk.common.config;

import android.text.TextUtils;

import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.uus.UusToken;
import com.renrevio.walletsdk.common.uus.encrypt.Base64;
import com.renrevio.walletsdk.common.uus.jwt.JWT;

public class BKJFWalletManager {

    private static BKJFWalletManager instance;
    private static BKJFWalletConfig sBKJFWalletConfig;
    private static BKJFWalletBusinessUtils mBKJFWalletBusinessUtils;


    private BKJFWalletManager() {

    }

    public static synchronized BKJFWalletManager getInstance() {
        if (instance == null) {
            instance = new BKJFWalletManager();
        }

        // Created together with the instance so that init can use it, since getInstance is the
        // only way to obtain the object that calls init.
        if (mBKJFWalletBusinessUtils == null) {
            mBKJFWalletBusinessUtils = new BKJFWalletBusinessUtils();
        }

        return instance;
    }

    public BKJFWalletConfig getWalletConfig() {
        return sBKJFWalletConfig;
    }

    public void init(BKJFWalletConfig config) {
        sBKJFWalletConfig = config;
        // A null config throws a NullPointerException here, after the static field has already
        // been set to null.
        mBKJFWalletBusinessUtils.initImageLoader(sBKJFWalletConfig.getContext());
    }

    public boolean isTokenValid() {
        // Returns false before init, or when the config has no context.
        if (sBKJFWalletConfig == null || sBKJFWalletConfig.getContext() == null) {
            return false;
        }
        String uusTokenString = BKJFWalletConfigStore.getInstance(sBKJFWalletConfig.getContext()).getWalletToken();
        if (TextUtils.isEmpty(uusTokenString)) {
            return false;
        }
        try {
            // The JWT payload is Base64-decoded to JSON and parsed into UusToken; any exception in
            // these steps is logged and the method returns false.
            String payload = JWT.decode(uusTokenString).getPayload();
            byte[] decodeBytes = Base64.decode(payload, android.util.Base64.DEFAULT);
            String tokenJson = new String(decodeBytes);
            UusToken uusToken = BKJFWalletConvert.fromJson(tokenJson, UusToken.class);
            if (uusToken != null) {
                long currentTime = System.currentTimeMillis();
                // exp is in seconds and is converted to milliseconds; for exp = 100 the token
                // counts as valid while the clock reads at most 100000 ms.
                if (uusToken.exp * 1000L >= currentTime) {
                    return true;
                }
            }
        } catch (Exception ex) {
            BKJFWalletLog.e("uustoken解析异常", ex.getMessage());
            ex.printStackTrace();
        }
        return false;
    }

}

/*
 * Keeps one process-wide store of what the host app gives the wallet: the token, the pre-release
 * flag, and a map of extra facts that other helpers read by key. getInstance creates the store
 * once. On every call it also checks that BKJFWalletManager has a config, and builds a default one
 * from the application context if none is set. The token and the flag live only in memory, so
 * clear() or a new process empties them. collectData reads the token and one extra fact to post
 * device data to the server.
 */
package com.renrevio.walletsdk.common.info;

import android.content.Context;
import android.text.TextUtils;

import com.renrevio.walletsdk.basicnetwork.response.StringCallback;
import com.renrevio.walletsdk.common.config.BKJFWalletConfig;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.net.BKJFWalletRequest;
import com.renrevio.walletsdk.common.net.IWalletConstantsUrl;
import com.renrevio.walletsdk.common.utils.BKJFWalletDeviceUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.contract.BKWalletBusiness;

import java.util.HashMap;
import java.util.Map;

/**
 * What the host app hands to the wallet: the wallet token (uustoken), the pre-release flag and the
 * extra facts of setupExtraInfo (clientType, schemePre, appDeviceId, city). The host app starts
 * the wallet through this store, so the first use also sets up the SDK's config (BKJFWalletManager)
 * when the host app has not done so.
 */
public class BKJFWalletConfigStore {

    /** Business codes of the wallet server that mean the token is no longer valid. */
    private static final int[] TOKEN_INVALID_CODES = {401, 1607};

    /** True while one page asks the wallet server for the scheme urls, so that others wait. */
    public static boolean inSchemeRequesting = false;

    /**
     * Created once by getInstance; later calls keep the context of the first call.
     */
    private static BKJFWalletConfigStore sInstance;

    private final Context mContext;
    private final Map<String, Object> mExtraInfo = new HashMap<>();
    private String mWalletToken;
    private boolean mPreTag;
    private BKJFWalletStatusCallback mTokenInvalidCallback;

    private BKJFWalletConfigStore(Context context) {
        // Keeps the application context where there is one, so the single instance does not hold
        // on to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * synchronized so two threads can't both see null and build two instances; the config check
     * runs on every call, not only the first.
     */
    public static synchronized BKJFWalletConfigStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BKJFWalletConfigStore(context);
        }
        if (BKJFWalletManager.getInstance().getWalletConfig() == null) {
            BKJFWalletManager.getInstance().init(new BKJFWalletConfig.Builder(sInstance.mContext).build());
        }
        return sInstance;
    }

    /**
     * Merges rather than replaces: keys from earlier calls stay unless the new map has them, and a
     * null map changes nothing.
     */
    public void setupExtraInfo(Map<String, Object> extraInfo) {
        if (extraInfo != null) {
            mExtraInfo.putAll(extraInfo);
        }
    }

    /** An extra fact as text, or "" when the host app did not give it. */
    public String getExtraInfo(String key) {
        Object value = mExtraInfo.get(key);
        // Any value type comes back as text, e.g. an Integer 3 under "city" gives "3".
        return value == null ? "" : String.valueOf(value);
    }

    public String getWalletToken() {
        return mWalletToken;
    }

    public void setWalletToken(String walletToken) {
        mWalletToken = walletToken;
    }

    /** Puts back a token saved with a page's state (after the process was recreated). */
    public void refreshWalletToken(String walletToken) {
        mWalletToken = walletToken;
    }

    public boolean isPreTag() {
        return mPreTag;
    }

    public void setPreTag(boolean preTag) {
        mPreTag = preTag;
    }

    /**
     * Linear search over TOKEN_INVALID_CODES, e.g. 1607 gives true and 200 gives false.
     */
    public boolean isTokenInvalid(int code) {
        for (int invalid : TOKEN_INVALID_CODES) {
            if (invalid == code) {
                return true;
            }
        }
        return false;
    }

    /** The host app's callback for a token that ran out, or null when it gave none. */
    public BKJFWalletStatusCallback getWalletTokenInvalidCallback() {
        return mTokenInvalidCallback;
    }

    /** Forgets the token (and the pre-release flag): the wallet can't be opened until a new token is set. */
    public void clear() {
        mWalletToken = null;
        mPreTag = false;
    }

    /** Sends the device facts that the wallet's risk control asks for to the wallet server. */
    public void collectData() {
        // With no token (null or "") nothing is posted.
        if (TextUtils.isEmpty(mWalletToken)) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("deviceInfo", BKWalletBusiness.getAllDeviceInfo(mContext));
        data.put("deviceIp", BKJFWalletDeviceUtils.getIPAddress(mContext));
        data.put("appDeviceId", getExtraInfo("appDeviceId"));
        // Only the success answer is used, and it is only logged; nothing from it is stored.
        BKJFWalletRequest.post(mContext, IWalletConstantsUrl.WALLET_COLLECT_DEVICE_INFO_URL, (Object) data, new StringCallback() {
            @Override
            public void onSuccess(String responseString, Object tag) {
                BKJFWalletLog.d("collectData: " + responseString);
            }
        });
    }
}

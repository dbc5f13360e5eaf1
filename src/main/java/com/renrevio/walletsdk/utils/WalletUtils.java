/*
 * Builds and reads the wallet's scheme strings. getSchemeURl encodes a page name or url, plus
 * optional JSON data, into a scheme. buildStartData takes such a scheme apart with getQueryParams,
 * decodes both values, parses the data into BKWalletSchemeData and copies its fields into a
 * BKWalletStartData. Strings that start with http skip all of this and become the url directly.
 * getShortLinkUrl maps numeric start types to page names.
 */
package com.renrevio.walletsdk.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.constant.BKJFWalletConstants;
import com.renrevio.walletsdk.model.BKWalletSchemeData;
import com.renrevio.walletsdk.model.BKWalletStartData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Wallet schemes: "WalletH5://open?url=<url or page name>&data=<JSON>", both parts URL-encoded.
 */
public class WalletUtils {
    private static final String SCHEME_PREFIX = "WalletH5://open";
    /**
     * getUserWalletVersion reports this constant, not
     * BKJFWalletConstants.WalletVersion.WALLET_SDK_VERSION.
     */
    private static final String SDK_VERSION = "1.0.0";

    public static String getUserWalletVersion() {
        return SDK_VERSION;
    }

    /** The wallet page name of a start type (BKJFWalletConstants.TYPE_...), or "" for none. */
    public static String getShortLinkUrl(int type) {
        switch (type) {
            case BKJFWalletConstants.TYPE_HOME_PAGE:
                return BKJFWalletConstants.BKSchemeConstants.WALLET_HOME_PAGE;
            case BKJFWalletConstants.TYPE_BALANCE_PAGE:
                return BKJFWalletConstants.BKSchemeConstants.WALLET_BALANCE;
            case BKJFWalletConstants.TYPE_RECHARGE:
                return BKJFWalletConstants.BKSchemeConstants.WALLET_RECHARGE;
            case BKJFWalletConstants.TYPE_CARDS:
                return BKJFWalletConstants.BKSchemeConstants.WALLET_CARDS;
            case BKJFWalletConstants.TYPE_BILLS:
                return BKJFWalletConstants.BKSchemeConstants.WALLET_BILLS;
            case BKJFWalletConstants.TYPE_PASSWORD:
                return BKJFWalletConstants.BKSchemeConstants.WALLET_PASSWORD;
            case BKJFWalletConstants.TYPE_AUTHENTICATE:
                return BKJFWalletConstants.BKSchemeConstants.WALLET_AUTHENTICATE;
            case BKJFWalletConstants.TYPE_WITHDRAW:
                return BKJFWalletConstants.BKSchemeConstants.WALLET_WITHDRAW;
            case BKJFWalletConstants.TYPE_REALAUTH:
                return BKJFWalletConstants.BKSchemeConstants.WALLET_REALAUTH;
            case BKJFWalletConstants.TYPE_WALLET_H5:
                return BKJFWalletConstants.BKSchemeConstants.WALLET_HOME;
            case BKJFWalletConstants.TYPE_QUESTION:
                return BKJFWalletConstants.BKSchemeConstants.WALLET_QUESTION;
            default:
                // A type with no case gives an empty name, never null.
                return "";
        }
    }

    /** The scheme that opens url (a page name or an http url) with data (JSON, may be null). */
    public static String getSchemeURl(String url, String data) {
        StringBuilder scheme = new StringBuilder(SCHEME_PREFIX).append("?url=").append(encode(url));
        // Empty or null data leaves the data parameter off entirely.
        if (!TextUtils.isEmpty(data)) {
            scheme.append("&data=").append(encode(data));
        }
        return scheme.toString();
    }

    /** The query parameters of a scheme or url as they stand (not decoded). */
    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url) || url.indexOf('?') < 0) {
            return params;
        }
        // The query is everything after the first '?'. A '#' fragment is not stripped, so it stays
        // in the last value.
        String query = url.substring(url.indexOf('?') + 1);
        // Splitting on '&' holds for schemes built by getSchemeURl, since URLEncoder encodes any
        // '&' inside values. Each pair splits at its first '=', so later '=' signs stay in the
        // value. A pair with no name, such as "=x", is dropped, a bare name maps to "", and a
        // repeated name keeps its last value.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (!pair.isEmpty()) {
                params.put(pair, "");
            }
        }
        return params;
    }

    /** What a wallet page is opened with, read from a scheme (or an http url as it is). */
    public static BKWalletStartData buildStartData(String urlScheme) {
        // Any string that starts with http is opened as it is, with no data or order fields.
        if (!TextUtils.isEmpty(urlScheme) && urlScheme.startsWith("http")) {
            BKWalletStartData startData = new BKWalletStartData();
            startData.url = urlScheme;
            return startData;
        }
        // A null or query-less scheme yields empty params, so url and data come out null and the
        // start data holds nothing.
        Map<String, String> params = getQueryParams(urlScheme);
        // URLDecoder turns '+' back into a space, which matches URLEncoder in getSchemeURl.
        String url = decode(params.get("url"));
        String data = decode(params.get("data"));
        BKWalletSchemeData schemeData = null;
        if (!TextUtils.isEmpty(data)) {
            // Malformed data JSON is logged and ignored; the raw data string still goes into the
            // start data.
            try {
                schemeData = BKJFWalletConvert.fromJson(data, BKWalletSchemeData.class);
            } catch (Exception e) {
                BKJFWalletLog.e("buildStartData: " + e.getMessage());
            }
        }
        return buildStartData(url, data, schemeData);
    }

    /** What a wallet page is opened with: url, its data as JSON and that data read. */
    public static BKWalletStartData buildStartData(String url, String data, BKWalletSchemeData schemeData) {
        BKWalletStartData startData = new BKWalletStartData();
        startData.url = url;
        startData.data = data;
        if (schemeData != null) {
            startData.orderId = schemeData.orderId;
            // The top-level orderId wins, and bizData.orderId is used only when that is null or
            // empty. For example, {"bizData":{"orderId":"7"}} gives orderId "7".
            if (TextUtils.isEmpty(startData.orderId) && schemeData.bizData != null) {
                startData.orderId = schemeData.bizData.orderId;
            }
            startData.callbackUrl = schemeData.callbackUrl;
            startData.animationType = schemeData.animationType;
            startData.navType = schemeData.navType;
            startData.navCloseType = schemeData.navCloseType;
        }
        return startData;
    }

    /**
     * Null encodes as an empty value. Java guarantees UTF-8 support, so the catch branch does not
     * run in practice.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Null stays null, so a missing parameter remains distinct from an empty one. A malformed
     * escape such as "%zz" makes URLDecoder throw, and the raw string is returned instead.
     */
    private static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}

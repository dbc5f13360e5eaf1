/*
 * Signs a message with an HMAC-SHA256 keyed by the configured API URL and encodes the digest as
 * URL-safe Base64 with no line breaks; a null or empty message gives an empty string.
 */
package com.cydetec.zhidao.common.util;

import android.text.TextUtils;
import android.util.Base64;

import app.net.ApiConfig;

/**
 * @brief 加密相关的工具类。
 */
public class SignUtil {

    public static String sign(String message) {
        String result = "";
        if (!TextUtils.isEmpty(message)) {
            result = base64Encode(Hmac.hmacSha256(ApiConfig.getInstance().getApiUrl(), message).getDigest());
        }
        return result;
    }

    public static String base64Encode(byte[] arg) {
        return Base64.encodeToString(arg, Base64.NO_WRAP | Base64.URL_SAFE);
    }
}

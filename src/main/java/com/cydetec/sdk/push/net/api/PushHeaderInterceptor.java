/*
 * Supplies request headers for push API calls. PushNetManager installs one instance per init, and
 * headers() adds a Cookie only when the PushParam carries both a token and a device id.
 */
package com.cydetec.sdk.push.net.api;

import android.text.TextUtils;

import com.cydetec.httpservice.interceptor.HeaderInterceptor;
import com.cydetec.sdk.push.param.PushParam;

import java.util.HashMap;

public class PushHeaderInterceptor extends HeaderInterceptor {

    /**
     * The param is held by reference, so headers() reads its token and deviceId as they are each
     * time it runs.
     */
    private PushParam mParam;

    public PushHeaderInterceptor(PushParam param) {
        this.mParam = param;
    }

    /**
     * Builds "name=value;" pairs with the token last and no trailing semicolon, for example
     * "cydetec_udid=d1;cydetec_token=t1". headers passes null for uuid and ssid, so those pairs
     * are skipped.
     */
    private String getCookie(String cydetec_uuid, String cydetec_ssid, String cydetec_udid, String token) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(cydetec_uuid)) {
            stringBuilder.append("cydetec_uuid").append("=").append(cydetec_udid).append(";");
        }
        if (!TextUtils.isEmpty(cydetec_ssid)) {
            stringBuilder.append("cydetec_ssid").append("=").append(cydetec_ssid).append(";");
        }
        stringBuilder.append("cydetec_udid").append("=").append(cydetec_udid).append(";");
        stringBuilder.append("cydetec_token").append("=").append(token);
        return stringBuilder.toString();
    }

    @Override
    public HashMap<String, String> headers() {
        HashMap<String, String> headerRequest = new HashMap<>();
        if (mParam == null){
            // A null param, or a missing token or device id, yields an empty map, so requests go
            // out without a Cookie.
            return headerRequest;
        }
        if (!TextUtils.isEmpty(mParam.token) && !TextUtils.isEmpty(mParam.deviceId)){
            headerRequest.put("Cookie", getCookie(null ,null ,mParam.deviceId ,mParam.token));
        }
        return headerRequest;
    }
}

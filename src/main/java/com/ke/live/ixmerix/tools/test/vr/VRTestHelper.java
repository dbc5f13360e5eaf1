/*
 * Builds a header map and a JSON string of device, app and city details, both carrying the
 * caller's access token. The two static methods are independent of each other. StaticDataBean
 * exists only as the object Gson converts to JSON, so its field names become the JSON keys.
 */
package com.ke.live.ixmerix.tools.test.vr;

import android.content.Context;

import com.google.gson.Gson;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.common.utils.system.SysUtil;

import java.util.HashMap;

public class VRTestHelper {

    private String mStaticData;

    /**
     * Every entry except Cydetec-Access-Token is a fixed literal, so only the token differs
     * between calls. A new HashMap is built on each call, so a caller can change it freely.
     */
    public static HashMap<String, String> getHeader(String accessToken) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "uda");
        headers.put("uuid", "uuid");
        headers.put("ssid", "ssid");
        headers.put("duid", "duid");
        headers.put("deviceId", "NetHeaderDataUtil.getDeviceID()");
        headers.put("udid", "udid");
        headers.put("Cookie", "Cookie");
        headers.put("Located-CityId", "Located-CityId");
        headers.put("clientChannel", "clientChannel");
        headers.put("bcSource", "bcSource");
        headers.put("Cydetec-Access-Token", accessToken);
        return headers;
    }

    public static String getStaticData(Context context, String accessToken) {

        StaticDataBean staticDataBean = new StaticDataBean();
        staticDataBean.deviceId = DeviceUtil.getDeviceID(context);
        staticDataBean.appVersion = AppUtil.getVersionName(context);
        staticDataBean.sysModel = SysUtil.getModel();
        staticDataBean.sysVersion = SysUtil.getSysVersion(context);
        // Any state where isWifiConnected is false, mobile data included, yields an empty string
        // rather than a network name.
        staticDataBean.network = NetworkUtil.isWifiConnected(context) ? "WIFI" : "";
        staticDataBean.scheme = "lianjiabeike";
        staticDataBean.accessToken = accessToken;
        // The city is fixed: the CityCodeVo only carries the constant code and name into
        // extraData.
        CityCodeVo cityCode = new CityCodeVo("120000", "天津");
        staticDataBean.extraData.cityId = cityCode.code;
        staticDataBean.extraData.cityName = cityCode.name;
        // TODO: 获取当前城市简称
        staticDataBean.extraData.cityAbbr = "tj";//可无传空串
        // userInfo is never filled in, and Gson by default drops null fields, so it is written as
        // an empty object {}.
        return new Gson().toJson(staticDataBean);
    }

    private static class StaticDataBean {
        String accessToken; //-----token-----//
        String appVersion; //-----版本号-----//
        /**
         * The nested beans are created up front so getStaticData can assign into extraData without
         * a null check.
         */
        UserInfoBean userInfo = new UserInfoBean();
        String deviceId; //-----设备号-----//
        String sysVersion; //-----系统版本号-----//
        String sysModel; //-----手机型号-----//
        String network; //-----网络-----//
        String scheme; //-----dom页面使用scheme-----//
        ExtraDataBean extraData = new ExtraDataBean();

        static class UserInfoBean {
            String userId;
            String nickName;
            String agentId;
            String phoneNumber;
            String userName;
        }

        static class ExtraDataBean {
            String cityId;
            String cityName;
            String cityAbbr;
        }
    }
}

/*
 * Produces request data for testing. getStaticData fills a StaticDataBean with device, system,
 * app-version and network values read from the given context, plus the supplied token and fixed
 * city values, and serializes the bean to JSON through the shared Gson factory. getHeader returns
 * a new map of HTTP header names to values. Both methods are static and keep no state between
 * calls.
 */
package com.ke.training.intellect.page.test;

import android.content.Context;

import com.ke.training.intellect.page.test.entity.CityCodeVo;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.common.utils.system.SysUtil;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;

import java.util.HashMap;

public class TestHelper {

    private String mStaticData = null;

    public static String getStaticData(Context context, String token) {
        StaticDataBean staticDataBean = new StaticDataBean();
        staticDataBean.deviceId = DeviceUtil.getDeviceID(context);
        staticDataBean.sysModel = SysUtil.getModel();
        staticDataBean.sysVersion = SysUtil.getSysVersion(context);
        staticDataBean.appVersion = AppUtil.getVersionName(context);
        // The network field is the literal WIFI only while Wi-Fi is connected; any other state,
        // mobile data included, gives an empty string.
        staticDataBean.network = NetworkUtil.isWifiConnected(context) ? "WIFI" : "";
        staticDataBean.scheme = "lianjiabeike";

        staticDataBean.accessToken = token;

        String realloginInfo = new CityCodeVo("110000", "北京").code;

        // userInfo keeps the all-null fields the constructor gave it; only the city fields of
        // extraData are set before serializing.
        staticDataBean.extraData.cityId = "110000";
        staticDataBean.extraData.cityName = "110000";
        staticDataBean.extraData.cityAbbr = "bj";

        return GsonFactoryUtil.getInstance().toJson(staticDataBean);
    }

    /**
     * Each call builds a fresh map. Every key except the last two maps to a fixed literal string,
     * while the ucid and token arguments become the two Cydetec headers. A null argument is stored
     * as a null value, which HashMap permits.
     */
    public static HashMap<String, String> getHeader(String ucid, String token) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("User-Agent", "uda");
        headerMap.put("uuid", "uuid");
        headerMap.put("ssid", "ssid");
        headerMap.put("duid", "SPManager.getInstance(application!!.packageName");
        headerMap.put("deviceId", "NetHeaderDataUtil.getDeviceID()");
        headerMap.put("udid", "udid");
        headerMap.put("Cookie", "Cookie");
        headerMap.put("Located-CityId", "Located-CityId");
        headerMap.put("clientChannel", "clientChannel");
        headerMap.put("bcSource", "bcSource");
        headerMap.put("Cydetec-Ucid", ucid);
        headerMap.put("Cydetec-Access-Token", token);

        return headerMap;
    }

    /**
     * The constructor creates both nested beans up front, so getStaticData can assign the city
     * fields without checking for null.
     */
    public static class StaticDataBean {
        /**
         * 设备唯一标识
         */
        String deviceId = null;
        /**
         * 手机型号
         */
        String sysModel = null;
        /**
         * 系统版本
         */
        String sysVersion = null;
        /**
         * 应用版本
         */
        String appVersion = null;
        /**
         * 网络
         */
        String network = null;
        /**
         * 当前用户
         */
        UserInfoBean userInfo = null;

        /**
         * 应用scheme
         */
        String scheme = null;

        /**
         * accessToken
         */
        String accessToken = null;

        ExtraDataBean extraData = null;

        public StaticDataBean() {
            userInfo = new UserInfoBean();
            extraData = new ExtraDataBean();
        }

        /**
         * This is an inner, non-static class, so each instance belongs to an enclosing
         * StaticDataBean; in this code, only that bean's constructor creates one.
         */
        class UserInfoBean {
            /**
             * 用户手机号
             */
            String phoneNumber = null;

            /**
             * 用户昵称
             */
            String nickName = null;

            /**
             * 用户名
             */
            String userName = null;

            /**
             * 登陆用经纪人id
             */
            String agentId = null;

            /**
             * 链家id
             */
            String userId = null;

        }

        class ExtraDataBean {
            /**
             * 城市id
             */
            String cityId = null;

            /**
             * 城市名称
             */
            String cityName = null;

            /**
             * 城市缩写
             */
            String cityAbbr = null;
        }
    }
}

/*
 * Builds the shared parameters (app, user, device, product and a timestamp) that accompany
 * uploaded data. newInstance is the only builder. It reads ids and channel from
 * LJQCommonDataHelper, versions and market name from LJQSysUtil, model, brand and ROM from
 * LJQAppInfoManager, and SIM carriers from LJQSimInfoCollector. It also gets location and duid
 * from LJQDigDependencyManager, and user name and phone from LJQUserInfoCollector. LJQUploadUtils
 * must already hold a non-null app context, because newInstance calls getPackageName on it. The
 * nested beans are plain field holders with no logic.
 */
package com.ke.httpserver.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.collector.LJQSimInfoCollector;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 公参
 */

public class LJQCommonDataBean {

    public LJQAppBean app;
    public LJQUserBean user;
    public LJQDeviceBean device;
    public LJQProductBean product;
    public long timestamp;

    /**
     * Joins the system version string and the SDK int with a comma; for example, "9" and 28 give
     * "9,28". An empty or null version string leaves only the number, "28".
     */
    private static String getOSVersion() {

        String sysVersion = LJQSysUtil.getSysVersion();
        int ossdkInt = LJQSysUtil.getOSSDKInt();
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(sysVersion)) {
            builder.append(sysVersion);
            builder.append(",");
        }
        builder.append(ossdkInt);
        return builder.toString();
    }

    /**
     * Wraps the single location in a one-element list. When the manager returns null, locations
     * stays null rather than becoming an empty list.
     */
    private static void inflateLocationInfo(LJQDeviceBean deviceBean) {
        LJQLocationBean locationBean = LJQDigDependencyManager.getLocationBean();
        if (locationBean != null) {
            List<LJQLocationBean> locationBeans = new ArrayList<>();
            locationBeans.add(locationBean);
            deviceBean.locations = locationBeans;
        }
    }

    /**
     * Sets user only when the name or the phone is non-empty; if both are empty, user stays null.
     * When only one is present, the other field keeps whatever the collector returned, which may
     * be null or empty.
     */
    private static void inflateUserInfoInfo(LJQCommonDataBean dataBean) {
        String userName = LJQUserInfoCollector.getUserName();
        String phone = LJQUserInfoCollector.getPhone();
        if(!TextUtils.isEmpty(userName) || !TextUtils.isEmpty(phone)){
            LJQUserBean userBean = new LJQUserBean();
            userBean.username = userName;
            userBean.phone = phone;
            dataBean.user = userBean;
        }
    }

    public static LJQCommonDataBean newInstance() {
        LJQCommonDataBean dataBean = new LJQCommonDataBean();

        LJQAppBean appBean = new LJQAppBean();

        // This one helper instance supplies sid, idfi, ssid and channel here, and udid and idfp
        // further down.
        LJQCommonDataHelper dataHelper = LJQCommonDataHelper.getInstance();
        appBean.sid = dataHelper.getSid();
        appBean.idfi = dataHelper.getIdfi();
        appBean.ssid = dataHelper.getSsid();
        appBean.channel = dataHelper.getChannel();
        appBean.release_version = LJQSysUtil.getReleaseVersion();
        appBean.build_version = LJQSysUtil.getBuildVersion();
        dataBean.app = appBean;

        Context context = LJQUploadUtils.getAppContext();

        LJQAppInfoManager appInfoManager = LJQAppInfoManager.getInstance(context);

        LJQCommonDataBean.LJQIdentifierBean identifierBean =
                new LJQCommonDataBean.LJQIdentifierBean();
        identifierBean.model = appInfoManager.getDeviceModel();
        identifierBean.brand = appInfoManager.getDeviceBrand();

        LJQCommonDataBean.LJQSystemBean systemBean = new LJQCommonDataBean.LJQSystemBean();
        systemBean.release_version = getOSVersion();
        systemBean.rom_version = appInfoManager.getRomId();

        //整理deviceinfo
        LJQCommonDataBean.LJQDeviceBean deviceBean = new LJQCommonDataBean.LJQDeviceBean();
        deviceBean.udid = dataHelper.getUdid();
        final String marketName = LJQSysUtil.getMarketName(context);
        deviceBean.name = marketName;
        deviceBean.identifier = identifierBean;
        deviceBean.system = systemBean;
        deviceBean.duid = LJQDigDependencyManager.getDuid();

        // SIM lookup failures are caught and printed, so the bean is still returned, just without
        // carriers. A null or empty list also leaves carriers null instead of assigning an empty
        // list.
        try {
            final List<LJQCommonDataBean.LJQCarrierBean> carriers = new LJQSimInfoCollector(context).collectSimInfo();
            if (carriers != null && carriers.size() > 0) deviceBean.carriers = carriers;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //经纬度信息
        inflateLocationInfo(deviceBean);

        // Takes dataBean, not deviceBean, because user sits at the top level beside device.
        inflateUserInfoInfo(dataBean);
        dataBean.device = deviceBean;

        LJQCommonDataBean.LJQProductBean productBean = new LJQCommonDataBean.LJQProductBean();
        productBean.idfp = dataHelper.getIdfp();
        productBean.identifier = context.getPackageName();
        dataBean.product = productBean;

        // The timestamp, in milliseconds, is taken last, after all collection has finished.
        dataBean.timestamp = System.currentTimeMillis();
        return dataBean;
    }


    static class LJQDeviceBean {
        public String udid;
        public String name;
        public String idfa;
        public String duid;
        public LJQIdentifierBean identifier;
        public LJQSystemBean system;
        public List<LJQCarrierBean> carriers;
        public List<LJQLocationBean> locations;
    }

    static class LJQAppBean {
        public String release_version;
        public String build_version;
        public String sid;
        public String idfi;
        public String ssid;
        public String channel;
    }


    /**
     * Unlike the other nested beans, this one is public so that LJQSimInfoCollector, in another
     * package, can build and return a list of carriers.
     */
    public static class LJQCarrierBean {
        public String code;
        public String name;
    }

    static class LJQIdentifierBean {
        String model;
        String internal;
        String brand;
        String label;
    }

    static class LJQSystemBean {
        public String release_version;
        public String build_version;
        public String rom_version;
    }

    static class LJQUserBean {
        public String username;
        public String phone;
    }

    static class LJQProductBean {
        public String identifier;
        public String idfp;
        public String idfv;
    }


}

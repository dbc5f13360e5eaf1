/*
 * Builds the upload request. packBaseDigBean fills the common app, device and SDK fields according
 * to the config type. packDigBeanJson serializes that with Gson, copies custom public params into
 * the top-level object, removes the pubParams key and attaches the events under "list". App info
 * is built once and kept in a static field, while device info is rebuilt on each call. packDigBean
 * returns the bean form instead of JSON.
 */
package com.cydetec.slowway.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.slowway.DorroNorConfigOnlyCustomData;
import com.cydetec.slowway.DorroNorConfigWithPublicParams;
import com.cydetec.slowway.DorroNorUploaderConfig;

import java.util.Map;

/**
 * 数据bean 工厂
 */

public class DorroNorBeanFactory {
    private static final String TAG = "DorroNorBeanFactory";

    private static final String DIG_SDK_VERSION = "1.1.3";
    /**
     * Filled lazily by packAppBean under the class lock and reused afterwards.
     */
    private static DorroNorAppBean sAppBean ;


    public static DorroNorRequestBean packDigBean(Context context, DorroNorUploaderConfig config,final String JsonArray){
        if(TextUtils.isEmpty(JsonArray)){
            return null;
        }
        // Gson throws here if the string is not a JSON array.
        return packDigBean(context,config,new JsonParser().parse(JsonArray).getAsJsonArray());
    }

    /**
     * 基础数据加埋点数据，生成一个埋点bean
     */
    public static DorroNorRequestBean packDigBean(Context context, DorroNorUploaderConfig config,JsonArray dataList){
        if(dataList == null || dataList.size() == 0){
            return null;
        }


        // A null config is handled inside packBaseDigBean.
        DorroNorRequestBean baseDig = packBaseDigBean(context,config);
        baseDig.list = dataList;

        return baseDig;
    }

    /**
     * 整合需要的公共数据字段
     */
    public static DorroNorRequestBean packBaseDigBean(Context context,DorroNorUploaderConfig config){

        DorroNorRequestBean requestBean = new DorroNorRequestBean();
        // For a custom-only config, the fields below stay unset.
        if(config instanceof DorroNorConfigOnlyCustomData){
            return requestBean;
        }


        // A null config gives "" here and for sdkVer; a non-null config may still return null.
        requestBean.cydetec_base_framework = config==null ? "" : config.getDataUnifiedMark();
        requestBean.platform = "android";
        requestBean.app = packAppBean(context);
        requestBean.device = packDeviceBean(context);
        requestBean.digSdkVer = DIG_SDK_VERSION;
        requestBean.sdkVer = config!=null ? config.getSdkVersion() : "";

        if(config instanceof DorroNorConfigWithPublicParams){//若有自定义的公共字段，则加入
            requestBean.pubParams = ((DorroNorConfigWithPublicParams)config).customPublicParams();
        }

        return requestBean;
    }

    /**
     * synchronized so two threads cannot both build the bean; the first result is returned from
     * then on.
     */
    public static synchronized DorroNorAppBean packAppBean(Context context){
        if(sAppBean != null){
            return sAppBean;
        }
        DorroNorAppBean appBean = new DorroNorAppBean();
        appBean.identifier = AppUtil.getPackageName(context);
        appBean.releaseVer = AppUtil.getVersionName(context);
        appBean.buildVer = AppUtil.getVersionCode(context);
        sAppBean = appBean;

        return appBean;
    }

    /**
     * Built fresh on every call; the Build constants and the DeviceUtil lookups are read each
     * time.
     */
    public static synchronized DorroNorDeviceBean packDeviceBean(Context context){
        DorroNorDeviceBean deviceBean = new DorroNorDeviceBean();
        deviceBean.brand = Build.BRAND;
        deviceBean.model =  Build.MODEL;
        deviceBean.osReleaseVer =  Build.VERSION.RELEASE;
        deviceBean.osBuildVer = String.valueOf(Build.VERSION.SDK_INT);
        deviceBean.udid = DeviceUtil.getDeviceID(context);
        deviceBean.imei = DeviceUtil.getIMEI(context);
        deviceBean.androidId = DeviceUtil.getAndroidID(context);
        deviceBean.macAddress = DeviceUtil.getMacAddress(context);
        return deviceBean;
    }

    public static String packDigBeanJson(Context context, DorroNorUploaderConfig config,final String JsonArray){
        if(TextUtils.isEmpty(JsonArray)){
            return null;
        }

        return packDigBeanJson(context,config,new JsonParser().parse(JsonArray).getAsJsonArray());
    }

    /**
     * 基础数据加埋点数据，生成一个埋点body json
     */
    public static String packDigBeanJson(Context context, DorroNorUploaderConfig config,JsonArray params){
        if(params == null || params.size() == 0){
            return null;
        }

        DorroNorRequestBean baseDig = packBaseDigBean(context,config);

        Gson gson = new Gson();
        // The bean is converted to a JsonObject tree so keys can be added and removed. Gson's
        // default serializer leaves out null fields.
        JsonObject sdkBody = new JsonParser().parse(gson.toJson(baseDig)).getAsJsonObject();

        //自定义公共字段平铺到body中
        if(baseDig.pubParams != null && !baseDig.pubParams.isEmpty()){
            // Entries with an empty key or value are skipped. A key that matches a bean field
            // replaces it, for example "platform" would overwrite "android".
            for(Map.Entry<String,String> tepParams:baseDig.pubParams.entrySet()){
                try{
                    if(TextUtils.isEmpty(tepParams.getKey()) || TextUtils.isEmpty(tepParams.getValue())){
                        continue;
                    }
                    sdkBody.addProperty(tepParams.getKey(),tepParams.getValue());
                }catch(Throwable e){
                    Log.w(TAG,"packDigBeanJson e:" + e.toString());
                }

            }
        }
        //把公共字段的pubParams 去掉
        sdkBody.remove("pubParams");

        // Added last, so a public param named "list" is replaced by the event array.
        sdkBody.add("list",params);

        return sdkBody.toString();
    }
}

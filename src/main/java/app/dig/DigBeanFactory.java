/*
 * Assembles the upload payload for a batch of report events. packToJson builds a request bean from
 * the app details, the device bean and the upload config. getAppInfo computes the app details once
 * and then returns them from a cache, while the device bean is read fresh on every call. The bean
 * is serialized with Gson into a JSON tree, the config's public params are lifted to top-level
 * properties, and the events are attached under "list".
 */
package app.dig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.slowway.data.DorroNorAppBean;
import com.cydetec.slowway.data.DorroNorDeviceBean;
import com.cydetec.slowway.data.DorroNorRequestBean;

import java.util.Map;

import dorronor.upload.BaseUploadConfig;
import dorronor.upload.UploadConfig;

public class DigBeanFactory {
    /**
     * Set on the first getAppInfo call and never cleared, so later calls return that bean even
     * when given a different Context.
     */
    private static DorroNorAppBean cachedApp;

    public static synchronized DorroNorAppBean getAppInfo(Context context) {
        if (null != cachedApp) {
            return cachedApp;
        }

        DorroNorAppBean app = new DorroNorAppBean();
        app.identifier = AppUtil.getPackageName(context);
        app.releaseVer = AppUtil.getVersionName(context);
        app.buildVer = AppUtil.getVersionCode(context);

        cachedApp = app;

        return app;
    }

    public static DorroNorRequestBean buildRequestBean(Context context, UploadConfig cfg) {
        DorroNorRequestBean request = new DorroNorRequestBean();
        // A null cfg gives empty strings here and for the SDK version below, not nulls, so both
        // still serialize as empty strings.
        request.cydetec_base_framework =  ((null == cfg) ? "" : cfg.getDataUnifiedMark());
        request.platform = "android";
        request.app = getAppInfo(context);
        request.device = buildDeviceBean(context);
        request.digSdkVer = "1.1.3";
        request.sdkVer = ((null == cfg) ? "" : cfg.getSdkVersion());
        // instanceof is false for null, so pubParams stays null unless the config is a
        // BaseUploadConfig, and the copy loop in packToJson is then skipped.
        if (cfg instanceof BaseUploadConfig) {
            request.pubParams = ((BaseUploadConfig) cfg).customPublicParams();
        }
        return request;
    }

    /**
     * Nothing is cached here: every call reads the build fields and asks DeviceUtil again for each
     * identifier.
     */
    public static synchronized DorroNorDeviceBean buildDeviceBean(Context context) {
        DorroNorDeviceBean device = new DorroNorDeviceBean();

        device.brand = Build.BRAND;
        device.model = Build.MODEL;

        device.osReleaseVer = Build.VERSION.RELEASE;
        device.osBuildVer = String.valueOf(Build.VERSION.SDK_INT);

        device.udid = DeviceUtil.getDeviceID(context);
        device.imei = DeviceUtil.getIMEI(context);

        device.androidId = DeviceUtil.getAndroidID(context);
        device.macAddress = DeviceUtil.getMacAddress(context);

        return device;
    }

    public static String packToJson(Context context, UploadConfig cfg, JsonArray reportEvents) {
        // A null or empty event array produces null rather than an envelope with an empty list, so
        // callers must treat null as nothing to send.
        if ((null == reportEvents) || (0 == reportEvents.size())) {
            return null;
        }

        DorroNorRequestBean request = buildRequestBean(context, cfg);
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // The bean goes through a JSON string and back into a tree so that keys can be added and
        // removed before the final string is written.
        JsonElement root = parser.parse(gson.toJson(request));
        JsonObject obj = root.getAsJsonObject();

        if ((null != request.pubParams) && !request.pubParams.isEmpty()) {
            // export pub params to json
            for (Map.Entry<String, String> e : request.pubParams.entrySet()) {
                try {
                    // Entries with an empty or null key or value are dropped; a kept entry whose
                    // key matches a bean field replaces that field's value at the top level.
                    if (!TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                        obj.addProperty(e.getKey(), e.getValue());
                    }
                } catch (Throwable t) {
                    Log.w("DorroNorBeanFactory", "packDigBeanJson e:" + t.toString());
                }
            }
        }

        // The nested params member is removed since its entries now sit at the top level; if it
        // was never written this does nothing.
        obj.remove("pubParams");
        obj.add("list", reportEvents);

        return obj.toString();
    }
}

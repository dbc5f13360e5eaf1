/*
 * Exposes the analytics uploader to Dart through a MethodChannel named "flutter_dig_plugin". Both
 * registration paths create a channel with a new handler and store a context in ContextHolder, and
 * the upload code later reads that context for the app version, package name and page IDs. Each
 * incoming call is dispatched by method name. Its arguments are read with two lenient helpers that
 * fall back to null or "", and the values are handed to DigUploadHelper. The reply is "ok" once
 * the event is handed off, "error" when the required key is absent, or notImplemented for unknown
 * method names.
 */
package com.ke.flutter.plugin.dig;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.utils.ContextHolder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class FlutterDigPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * logger writes only while this constant is true.
     */
    public static final boolean DEBUG = true;

    /**
     * Entry point for the older Registrar-based embedding. It stores the registrar's active
     * context, which may be an Activity, whereas onAttachedToEngine stores the application
     * context.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_dig_plugin");
        channel.setMethodCallHandler(new FlutterDigPlugin());
        ContextHolder.setAppContext(registrar.activeContext());
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_dig_plugin");
        channel.setMethodCallHandler(new FlutterDigPlugin());
        ContextHolder.setAppContext(flutterPluginBinding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

    }

    /**
     * Returns the argument under key only if it is a Map, and null otherwise. A null call, an
     * empty key, an absent key or a value of another type (for example a List) all give null,
     * which the upload path treats as no action.
     */
    private static Map<String , Object> fetchMapFromMethodCall (MethodCall call,String key){
        Map<String , Object> actionMap = null;
        if (call!=null){
            if (!TextUtils.isEmpty(key)){
                if (call.hasArgument(key)) {
                    Object object = call.argument(key);
                    if (object instanceof Map){
                        actionMap = (Map<String , Object>)object;
                    }
                }
            }
        }
        return actionMap;
    }
    /**
     * Works like the map lookup but falls back to "" instead of null. Downstream TextUtils.isEmpty
     * checks therefore treat a missing argument the same as an empty one.
     */
    private static String fetchStringFromMethodCall(MethodCall call, String key){
        String value = "";
        if (call!=null){
            if (!TextUtils.isEmpty(key)){
                if (call.hasArgument(key)) {
                    Object object = call.argument(key);
                    if (object instanceof String){
                        value = (String)object;
                    }
                }
            }
        }
        return value;
    }
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // Any exception thrown inside a branch is caught below and printed, and in that case
        // nothing is replied on result.
        try {
            switch (method) {
            //初始化
            case "init":
                result.success("ok");
                break;
            //单个自定义和个性化事件
            case "postStatistics":
                // Only the presence of "evt" is checked. Its value may still be empty or not a
                // String, which yields "", and DigUploadHelper then decides whether to drop the
                // event. "ok" is returned even when the helper drops it.
                if (call.hasArgument("evt")) {
                    String ucid = fetchStringFromMethodCall(call,"evt");
                    String event = fetchStringFromMethodCall(call,"event");
                    Map<String , Object> actionMap = fetchMapFromMethodCall(call ,"action");
                    DigUploadHelper.post(ucid,event,actionMap);
                    result.success("ok");
                } else {
                    result.success("error");
                }
                break;
            //单个自定义和个性化带PID事件
            case "postStatisticsWithPid":
                if (call.hasArgument("evt")) {
                    // Reads "evt" with a direct cast rather than the helper, so a null value stays
                    // null instead of becoming "". isEmpty treats both cases the same.
                    String ucid = (String)call.argument("evt");
                    Map<String, Object> actionMap = fetchMapFromMethodCall(call, "action");
                    String event = fetchStringFromMethodCall(call, "event");
                    String pid = fetchStringFromMethodCall(call, "pid");
                    DigUploadHelper.postWithPid(ucid, event, pid, actionMap);
                    result.success("ok");
                } else {
                    result.success("error");
                }
                break;
            // Builds the DigPostItemData straight from Dart fields instead of going through
            // DigDataFactory. ucid, ssid, city, time, location and app version are not set on this
            // path.
            case "saveEventData":
                if (call.hasArgument("eventCode")) {
                    String eventCode= fetchStringFromMethodCall(call, "eventCode");
                    String eventName= fetchStringFromMethodCall(call, "eventName");
                    Map<String , Object> actionMap = fetchMapFromMethodCall(call ,"action");
                    String pageTitle= fetchStringFromMethodCall(call, "pageTitle");
                    String pageSchema= fetchStringFromMethodCall(call, "pageSchema");
                    String pageReferer= fetchStringFromMethodCall(call, "pageReferer");
                    String keyOrigin= fetchStringFromMethodCall(call, "keyOrigin");
                    String refererOrigin= fetchStringFromMethodCall(call, "refererOrigin");
                    String pid= fetchStringFromMethodCall(call, "pid");
                    String xPath= fetchStringFromMethodCall(call, "xPath");
                    String location= fetchStringFromMethodCall(call, "location");
                    String itemId= fetchStringFromMethodCall(call, "itemId");
                    String elementId= fetchStringFromMethodCall(call, "elementId");
                    DigPostItemData itemBean = new DigPostItemData();
                    itemBean.setEventId(eventCode);
                    itemBean.event = eventName;
                    // An empty or missing action map leaves action unset. A non-empty map such as
                    // {"btn":"buy"} becomes the JsonObject {"btn":"buy"}.
                    if (actionMap!=null&&actionMap.size()!=0){
                        JsonElement json = new Gson().toJsonTree(actionMap);
                        if (json != null && json instanceof JsonObject) {
                            itemBean.setAction((JsonObject) json);
                        }
                    }
                    itemBean.setPageTitle(pageTitle);
                    // pageSchema is stored as uiCode, pageReferer as refer, keyOrigin as className
                    // and refererOrigin as refererClassName.
                    itemBean.setUiCode(pageSchema);
                    itemBean.setRefer(pageReferer);
                    itemBean.setClassName(keyOrigin);
                    itemBean.setRefererClassName(refererOrigin);
                    itemBean.setProductId(pid);
                    DigUploadHelper.postData(itemBean);
                    result.success("ok");
                }else {
                    result.success("error");
                }
                break;
                case "postDig":
                    if (call.hasArgument("evt")) {
                        String evt= (String) call.argument("evt");
                        Map<String , Object> actionMap = fetchMapFromMethodCall(call ,"action");
                        String event= fetchStringFromMethodCall(call, "event");
                        // Dart's "uicode" and "referUicode" become pg and refer. If they are
                        // empty, DigDataFactory falls back to the top page's ID and refer.
                        String pg =  fetchStringFromMethodCall(call, "uicode");
                        String pid =  fetchStringFromMethodCall(call, "pid");
                        String refer =  fetchStringFromMethodCall(call, "referUicode");
                        DigUploadHelper.postDig(evt,event,pid,actionMap,pg,refer);
                        result.success("ok");
                    } else {
                        result.success("error");
                    }
                    break;
            default:
                result.notImplemented();
            }
        } catch (Exception  e){
           e.printStackTrace();
        }
    }

    /**
     * Logs at error level under the tag "DEBUG", prefixed with "onMethodCall: ".
     */
    public static void logger(String message){
        if (DEBUG){
            Log.e("DEBUG", "onMethodCall: "+message);
        }
    }
}

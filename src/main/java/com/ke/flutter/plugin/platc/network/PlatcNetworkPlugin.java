/*
 * Bridges Flutter channel calls to native HTTP requests built through ServiceWrapper and answers
 * each request with a JSON string. onAttachedToEngine binds the method channel: onMethodCall sends
 * get, post and multipart upload calls to a FlutterApiService, and CallbackImpl gives the single
 * reply. It also binds the event channel: onListen first emits any cached JSON for the request,
 * flagged isCache, and then issues a GET whose CacheCallbackImpl emits and stores the fresh
 * result. mContext is set on attach and cleared on detach, and onListen reads it for the cache
 * lookup. registerWith sets up only the method channel, on a new instance that never gets a
 * context.
 */
package com.ke.flutter.plugin.platc.network;

import android.content.Context;
import android.text.TextUtils;

import com.bk.net.cache.BKNetCache;
import com.ke.flutter.plugin.platc.network.impl.CacheCallbackImpl;
import com.ke.flutter.plugin.platc.network.impl.CallbackImpl;
import com.ke.flutter.plugin.platc.network.impl.Constants;
import com.ke.flutter.plugin.platc.network.impl.FlutterApiService;
import com.ke.flutter.plugin.platc.network.impl.ServiceWrapper;
import com.cydetec.httpservice.interceptor.progress.ProgressListener;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 通过通道通信获取原生的数据给 Flutter 使用
 */
public class PlatcNetworkPlugin implements FlutterPlugin,
        MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    private static final String TAG = "PlatcNetworkPlugin";
    /**
     * A compile-time true, so logger always writes to the debug log.
     */
    private static final boolean DEBUG = true;

    private static final String METHOD_CHANNEL_NAME = "platc_network_plugin";
    /**
     * Derived from the method channel name, giving "platc_network_plugin/event"; the Dart side
     * must listen on this exact string.
     */
    private static final String EVENT_CHANNEL_NAME = METHOD_CHANNEL_NAME + "/event";
    private static final String METHOD_GET = "rawGet";
    private static final String METHOD_POST = "rawPost";
    private static final String METHOD_POST_FILE = "rawPostFile";
    private static final String METHOD_POST_MULTI_FILE = "rawPostMultiFile";

    // 参数 key 值
    private static final String ARG_BIZ_CODE = "bizCode";
    private static final String ARG_PATH = "path";
    private static final String ARG_PARAMS = "params";
    private static final String ARG_FILES = "files";
    private static final String CODE = "code";
    private static final String MESSAGE = "message";
    private static final String DATA = "data";
    private static final int ERR_CODE_VALUE = -1;
    private static final int SUCCESS_CODE_VALUE = 0;

    /**
     * Application context from the engine binding. It is null before attach, after detach and on
     * the registerWith path, and onListen passes it to BKNetCache.findNetCacheAsJson.
     */
    private Context mContext;

    /**
     * 方法通道注册入口
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // Only the method channel is bound here, so the event channel and the cached stream exist
        // only when the plugin is attached through onAttachedToEngine.
        MethodChannel channel = new MethodChannel(registrar.messenger(), METHOD_CHANNEL_NAME);
        channel.setMethodCallHandler(new PlatcNetworkPlugin());
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        mContext = flutterPluginBinding.getApplicationContext();
        MethodChannel channel = new MethodChannel(
                flutterPluginBinding.getBinaryMessenger(), METHOD_CHANNEL_NAME);
        channel.setMethodCallHandler(this);

        // 设置 EventChannel，事件通道通信
        EventChannel eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), EVENT_CHANNEL_NAME);
        // 注册事件监听器
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        mContext = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        logger("flutter EventChannel onListen ==> " + arguments);
        // The listen arguments are expected to be a Map with path, bizCode, params and an optional
        // cacheKey.
        Map map = (Map) arguments;
        // String.valueOf turns a missing path or bizCode into the text "null", and that text then
        // becomes part of the default cache key.
        String path = String.valueOf(map.get(ARG_PATH));
        final String bizCode = String.valueOf(map.get(ARG_BIZ_CODE));
        Map paraMap = (Map) map.get(ARG_PARAMS);
        String cacheKey = (String) map.get(Constants.CACHE_KEY);
        // For example, path "/a", bizCode "b" and params {x=1} give "/a" + "b" + "x-1" = "/abx-1".
        final String defaultCacheKey = path + bizCode + convert2String(paraMap);
        // A non-empty cacheKey from Dart overrides the derived key. The same chosen key is used
        // for the lookup here and for storage in CacheCallbackImpl.
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = defaultCacheKey;
        }
        final String finalCacheKey = cacheKey;
        final String url = path;
        final Map paramsMap = paraMap;
        // The network request is enqueued only inside this cache callback. Any cached reply is
        // therefore sent before the request starts, and the fresh result arrives later as a second
        // event on the same sink.
        BKNetCache.findNetCacheAsJson(mContext, cacheKey, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Marks the replayed payload so Dart can tell it from the fresh response,
                        // which CacheCallbackImpl sends without this flag.
                        jsonObject.put("isCache", true);
                        events.success(jsonObject.toString());
                    } catch (Exception e) {
                        logger("=== findNetCacheAsJson invoke exception ===" + e.getMessage());
                    }

                }
                logger("=== METHOD_GET createFlutterApiService start ===");
                FlutterApiService service = ServiceWrapper.createFlutterApiService(bizCode);
                service.get(url, paramsMap)
                        .enqueue(new CacheCallbackImpl(finalCacheKey, events));
                return null;
            }
        });
    }

    @Override
    public void onCancel(Object arguments) {
        // Cancelling the stream only logs. Requests already enqueued still complete and still send
        // to the sink.
        logger("flutter EventChannel onCancel ==> " + arguments);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Params are copied into a new map, so a null or empty params argument still gives the
        // service calls an empty map.
        Map<String, Object> map = new HashMap<>();
        final String path = (String) call.argument(ARG_PATH);
        final String bizCode = (String) call.argument(ARG_BIZ_CODE);
        Map params = (Map) call.argument(ARG_PARAMS);
        if (params != null && !params.isEmpty()) {
            map.putAll(params);
        }
        // Each case enqueues an asynchronous call, and CallbackImpl answers result later. A method
        // name not listed here is answered at once with notImplemented.
        switch (call.method) {
            case METHOD_POST:
                logger("=== METHOD_POST createFlutterApiService start ===");
                FlutterApiService apiService = ServiceWrapper.createFlutterApiService(bizCode);
                apiService.post(path, map)
                        .enqueue(new CallbackImpl(result));
                break;
            case METHOD_GET:
                logger("=== METHOD_GET createFlutterApiService start ===");
                FlutterApiService service = ServiceWrapper.createFlutterApiService(bizCode);
                service.get(path, map)
                        .enqueue(new CallbackImpl(result));
                break;
            case METHOD_POST_FILE:
            // The single-file and multi-file names share one multipart path. files is a list of
            // maps with the keys name, filename, mediaType and filePath.
            case METHOD_POST_MULTI_FILE:
                // 多文件上传
                logger("=== METHOD_POST_MULTI_FILE createFlutterApiService start ===");
                List files = (List) call.argument(ARG_FILES);
                FlutterApiService apiServiceWithListener =
                        ServiceWrapper.createApiServiceWithListener(bizCode, new ProgressListener() {
                            @Override
                            public void onProgress(String requestPath, long currentRead, long totalSize, boolean done) {
                                logger("=== METHOD_POST_MULTI_FILE currentBytes===" + currentRead + "/" + totalSize);
                            }
                        });
                // Text params become text/plain parts. If getMultipartBody throws for a bad file
                // path, the exception leaves onMethodCall before any request is enqueued.
                apiServiceWithListener.postMultiFile(path, toRequestBodyMap(map),
                        multipartBodyParts(files))
                        .enqueue(new CallbackImpl(result));
                break;
            default:
                result.notImplemented();
        }
    }

    private void logger(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Each value is turned into a string and sent as a text/plain body under its key. For example,
     * {page=1} becomes part "page" with body "1", and a null value becomes the body "null".
     */
    private Map<String, RequestBody> toRequestBodyMap(Map<String, Object> params) {
        Map<String, RequestBody> bodyMap = new HashMap<>();
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            String key = String.valueOf(next.getKey());
            RequestBody body = RequestBody.create(MediaType.parse("text/plain"),
                    String.valueOf(next.getValue()));
            bodyMap.put(key, body);
        }
        return bodyMap;
    }

    /**
     * Each file map becomes one form-data part, in list order. An empty list gives an empty part
     * list, and files must be non-null.
     */
    public static List<MultipartBody.Part> multipartBodyParts(List<Map<String, String>> files) {
        if (!files.isEmpty()) {
            List<MultipartBody.Part> result = new ArrayList<>(files.size());
            for (int i = 0; i < files.size(); i++) {
                Map<String, String> item = files.get(i);
                // Missing keys become the string "null". A missing filename is therefore not
                // empty, so the realFile.getName() fallback in getMultipartBody does not apply.
                String paramName = String.valueOf(item.get("name"));
                String fileName = String.valueOf(item.get("filename"));
                String mediaType = String.valueOf(item.get("mediaType"));
                String filePath = String.valueOf(item.get("filePath"));
                result.add(getMultipartBody(paramName, fileName, mediaType, filePath));
            }

            return result;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 将文件转转换为文件体
     *
     * @param paramName paramName
     * @param fileName  文件名称
     * @param mediaType 媒体类型
     * @param filePath  文件路径
     * @return 提交部分
     */
    private static MultipartBody.Part getMultipartBody(String paramName, String fileName,
                                                       String mediaType, String filePath) {
        // filePath must name an existing regular file; otherwise the method throws
        // IllegalArgumentException.
        File realFile = new File(filePath);
        if (!realFile.exists()) {
            throw new IllegalArgumentException("file not exist : " + filePath);
        } else if (!realFile.isFile()) {
            throw new IllegalArgumentException(filePath + " is not file, is directory ?");
        } else {
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse(mediaType), realFile);
            return MultipartBody.Part.createFormData(paramName,
                    TextUtils.isEmpty(fileName) ? realFile.getName() : fileName, fileRequestBody);
        }
    }

    private void closeCall(Call call) {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * Joins entries as key-value with no separator between entries, in the map's iteration order.
     * For example, {a=1,b=2} gives "a-1b-2", and null or empty params give "".
     */
    public static String convert2String(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            sb.append(next.getKey());
            sb.append("-");
            sb.append(next.getValue());
        }
        return sb.toString();
    }
}

/*
 * Calls two Flutter plug-ins over their method channels, as a Dart page would, and checks the
 * replies they send back. Each plug-in is created by class name with its no-argument constructor
 * and attached to a bare DartExecutor. After that, invokeMethod on the executor reaches the
 * plug-in by channel name. A third test builds the network plug-in's upload service directly and
 * checks its progress callback. The helpers waitUntil, callStatic, call and implement come from
 * WebTestSupport.
 */
package parts.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The Flutter pages' bridge: a request made through the network plug-in reaches the app's server
 * and comes back; a log call through the log plug-in is answered. (The method routes that Flutter
 * calls are in WebRoutesTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeTest extends WebTestSupport {

    @Test
    public void aFlutterPageGetsAnAnswerFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DartExecutor dart = new DartExecutor();
        FlutterPlugin plugin = (FlutterPlugin) Class.forName("com.ke.flutter.plugin.platc.network.PlatcNetworkPlugin")
                .getDeclaredConstructor().newInstance();
        // Attaching the plug-in to a binding over dart is what lets invokeMethod on
        // platc_network_plugin reach it.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, dart));

        // rawGet takes a bizCode, a server path and a params map. Here the map holds from_user_id
        // 2001.
        Map<String, Object> params = new HashMap<>();
        params.put("from_user_id", "2001");
        Map<String, Object> args = new HashMap<>();
        args.put("bizCode", "flutter");
        args.put("path", "vr/v1/live_status");
        args.put("params", params);
        AtomicReference<Object> answer = new AtomicReference<>();
        // Every branch of the Result stores a non-null value, so the wait also ends on an error or
        // notImplemented. The JSON parse that follows then fails on that text.
        dart.invokeMethod("platc_network_plugin", "rawGet", args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer.set(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                answer.set("error " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                answer.set("not implemented");
            }
        });
        waitUntil("the plug-in's answer", () -> answer.get() != null);

        // The reply is wrapped twice. The plug-in's envelope, with code 0, holds the server's
        // answer as a string in "data", and that string is parsed again below.
        JSONObject reply = new JSONObject(String.valueOf(answer.get()));
        assertEquals(0, reply.getInt("code"));
        // The server's JSON must have errno 0, and its data.content must contain 70001.
        JSONObject body = new JSONObject(reply.getString("data"));
        assertEquals(0, body.getInt("errno"));
        assertTrue(body.getJSONObject("data").getString("content").contains("70001"));
    }

    /** A Flutter page's upload reports its progress although a request of the same bizCode came first. */
    @Test
    public void anUploadReportsItsProgressAfterARequestOfTheSameBizCode() throws Exception {
        String wrapper = "com.ke.flutter.plugin.platc.network.impl.ServiceWrapper";
        // A service for the bizCode flutter-upload is created first without a listener. Asking
        // again with a listener must still give a service that reports progress.
        callStatic(wrapper, "createFlutterApiService", "flutter-upload");
        AtomicLong written = new AtomicLong();
        // The proxy stores args[1], cast to Long, on each call. Only the last value is kept.
        Object listener = implement("com.cydetec.httpservice.interceptor.progress.ProgressListener", (proxy, method, args) -> {
            written.set((Long) args[1]);
            return null;
        });
        Object service = callStatic(wrapper, "createApiServiceWithListener", "flutter-upload", listener);
        Map<String, RequestBody> fields = new HashMap<>();
        fields.put("note", RequestBody.create(MediaType.parse("text/plain"), "page notes"));
        ((retrofit2.Call<?>) call(service, "postMultiFile", "vr/v1/live_status", fields, new ArrayList<>())).execute();
        // execute on a retrofit Call runs synchronously, so written already holds the last
        // reported count. Any positive count passes.
        assertTrue(written.get() > 0);
    }

    /** A Flutter page's log line is taken by the log plug-in, and the page's call is answered. */
    @Test
    public void aFlutterPageLogCallIsAnswered() throws Exception {
        DartExecutor dart = new DartExecutor();
        FlutterPlugin plugin = (FlutterPlugin) Class.forName("app.log.LogCollectPlugin").getDeclaredConstructor().newInstance();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), dart));

        Map<String, Object> data = new HashMap<>();
        data.put("logDesc", "page opened");
        Map<String, Object> args = new HashMap<>();
        args.put("online", false);
        args.put("level", 1);
        args.put("type", 2);
        args.put("subType", "FlutterBridgeTest");
        args.put("data", data);
        AtomicReference<String> answer = new AtomicReference<>();
        dart.invokeMethod("flutter_log_collect", "logData", args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer.set("success");
            }

            @Override
            public void error(String code, String message, Object details) {
                answer.set("error " + code);
            }

            @Override
            public void notImplemented() {
                answer.set("not implemented");
            }
        });
        // No wait comes before this check, so the log plug-in must answer on the calling thread,
        // during invokeMethod.
        assertEquals("success", answer.get());
    }
}

/*
 * Bridges log calls from Flutter to the native log library: the channel named flutter_log_collect
 * is registered when the plugin attaches, each logData call has its arguments unpacked from a map,
 * and the online flag picks between logOnline and logDebug.
 */
package app.log;

import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import vellebex.VelleBexUtil;

/**
 * FlutterLogCollectPlugin
 */
public class LogCollectPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_log_collect");
        // This plugin receives every call on the channel until detach clears the handler.
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("logData")) {
            try {
                // A missing key or a value of another type throws here, through a cast or a null
                // unboxing, and the catch below handles it.
                Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                boolean online = (boolean) arguments.get("online");
                int level = (int) arguments.get("level");
                int logType = (int) arguments.get("type");
                String subType = (String) arguments.get("subType");
                Map<String, Object> data = (Map<String, Object>) arguments.get("data");
                String logDesc = (String) data.get("logDesc");
                // True sends through logOnline, false through logDebug, with the same four values.
                if (online) {
                    VelleBexUtil.logOnline(level, logType, subType, logDesc);
                } else {
                    VelleBexUtil.logDebug(level, logType, subType, logDesc);
                }
                result.success(null);
            } catch (Exception e) {
                Log.e("FlutterLogCollectPlugin", "onMethodCall: 调用日志库失败");
            }
        } else {
            result.notImplemented();
        }
    }
}

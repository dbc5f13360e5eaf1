// Stand-in for the Flutter engine's BinaryMessenger (the engine is not rebuilt): a channel's
// native handler is registered under the channel's name; calls from the Dart side arrive as
// plain objects instead of encoded bytes (see io.flutter.embedding.engine.dart.DartExecutor).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * handler: a MethodChannel.MethodCallHandler or an EventChannel.StreamHandler; null removes it.
     */
    void setMessageHandler(String channel, Object handler);
}

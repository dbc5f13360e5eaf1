// Stand-in for the Flutter engine's PluginRegistry (the engine is not rebuilt): the v1 registrar
// that hands a plug-in its messenger and context.
package io.flutter.plugin.common;

import android.content.Context;

public interface PluginRegistry {

    interface Registrar {
        BinaryMessenger messenger();

        Context activeContext();
    }
}

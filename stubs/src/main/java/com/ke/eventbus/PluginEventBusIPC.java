// Stand-in for the plug-in framework's cross-process EventBus (com.ke.eventbus, not served by any
// registry). The app names only this class, as the name of the bus its events travel on.
package com.ke.eventbus;

public class PluginEventBusIPC {
}

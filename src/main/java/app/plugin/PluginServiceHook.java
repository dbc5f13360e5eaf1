/*
 * Builds a reflective method invoker for the plugin service client's stopSelf(Service) method,
 * resolving the class through the class loader passed in.
 */
package app.plugin;

import android.app.Service;

import app.ipc.ReflectiveMethodInvoker;

/**
 * 为PluginServiceClient.stopSelf()创建hook
 */
public class PluginServiceHook {

  public static void hookStopSelf(ClassLoader classLoader) {
    new ReflectiveMethodInvoker(classLoader, "com.ke.loader2.mgr.PluginServiceClient", "stopSelf", new Class[]{Service.class});
  }


}

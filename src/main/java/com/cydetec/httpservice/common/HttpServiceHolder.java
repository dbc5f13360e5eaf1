/*
 * Keeps a process-wide map from string keys to CommonHttpService.InitResult, so that
 * configurations registered by plugins or the host can be looked up later. getHttpServiceKey forms
 * each key from a name, an underscore and a class loader's hash code. Only host registrations are
 * stored: registerHttpServiceInHost caches the result under the key for this class's own loader
 * and returns it again on repeat calls. registerHttpService without the host flag runs init each
 * time and stores nothing. Every method except the two key builders is static synchronized, so
 * they serialize on the class.
 */
package com.cydetec.httpservice.common;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class HttpServiceHolder {
	private static final ConcurrentMap<String, CommonHttpService.InitResult> sHttpServiceMap;

	static {
		sHttpServiceMap = new ConcurrentHashMap<String, CommonHttpService.InitResult>();
	}

	synchronized public static CommonHttpService.InitResult getHttpService(String pluginName,
	                                                                       ClassLoader classLoader) {
		// An empty name or a null loader is logged and answered with null rather than an
		// exception.
		if (TextUtils.isEmpty(pluginName) || classLoader == null) {
			Log.e("HttpService", "HttpServiceHolder.param.pluginName or classLoader is null");
			return null;
		} else {
			return getHttpService(getHttpServiceKey(pluginName, classLoader));
		}
	}

	/**
	 * Just for flutter.
	 */
	synchronized public static CommonHttpService.InitResult getHttpServiceForFlutter(String pluginPackageName,
	                                                                                 ClassLoader classLoader) {
		return getHttpService(pluginPackageName, classLoader);
	}

	public static String getHttpServiceHostKey(String pluginName) {
		// Uses the loader that loaded this class, so host keys differ from keys built with a
		// plugin's loader.
		return getHttpServiceKey(pluginName, HttpServiceHolder.class.getClassLoader());
	}

	synchronized public static CommonHttpService.InitResult getHttpServiceInHost(String pluginName) {
		return getHttpService(pluginName, HttpServiceHolder.class.getClassLoader());
	}

	public static String getHttpServiceKey(String pluginName, ClassLoader classLoader) {
		// Example: name pay with a loader hashing to 42 gives pay_42, and a null loader gives
		// pay_.
		return pluginName + "_" + (classLoader != null ? classLoader.hashCode() : "");
	}

	synchronized public static CommonHttpService.InitResult registerHttpService(String pluginName,
	                                                                            CommonDependency commonDependency) {
		// Not a host registration: the result is rebuilt on each call and never stored, so lookups
		// cannot find it.
		return registerHttpService(pluginName, commonDependency, false);
	}

	synchronized public static CommonHttpService.InitResult registerHttpServiceInHost(String pluginName,
	                                                                                  CommonDependency commonDependency) {
		if (TextUtils.isEmpty(pluginName) || commonDependency == null) {
			throw new IllegalArgumentException("param pluginName or dependency is null.");
		} else if (HttpServiceHolder.class.getClassLoader() == null) {
			throw new NullPointerException("registerHttpServiceInHost HttpServiceHolder.class.getClassLoader() is null.");
		} else {
			// Stored under the composite host key, so getHttpServiceInHost with the same name
			// finds it.
			return registerHttpService(getHttpServiceHostKey(pluginName), commonDependency, true);
		}
	}

	synchronized public static void unregisterHttpService(String pluginName) {
		// Removes only an exact key match, so the argument must be the stored composite key, such
		// as one from getHttpServiceHostKey.
		if (!TextUtils.isEmpty(pluginName) && sHttpServiceMap.containsKey(pluginName)) {
			sHttpServiceMap.remove(pluginName);
		}
	}

	synchronized public static CommonHttpService.InitResult registerHttpService(String pluginNameKey,
	                                                                            CommonDependency commonDependency, boolean isInHost) {
		if (TextUtils.isEmpty(pluginNameKey) || commonDependency == null) {
			throw new IllegalArgumentException("param pluginName or dependency is null.");
		} else {
			CommonHttpService.InitResult initResult = null;
			// A cached host entry is returned as is, so the dependency passed on a repeat
			// registration is ignored.
			if (isInHost && sHttpServiceMap.containsKey(pluginNameKey)) {
				initResult = sHttpServiceMap.get(pluginNameKey);
				if (initResult != null) {
					return initResult;
				}
			}

			// If init throws, nothing is stored and the map is left unchanged.
			initResult = CommonHttpService.init(commonDependency);
			if (isInHost) {
				sHttpServiceMap.put(pluginNameKey, initResult);
			}

			return initResult;
		}
	}

	synchronized public static CommonHttpService.InitResult getHttpService(String pluginNameKey) {
		// Unknown keys give null rather than an exception.
		if (!sHttpServiceMap.containsKey(pluginNameKey)) {
			return null;
		} else {
			return sHttpServiceMap.get(pluginNameKey);
		}
	}
}

/*
 * Holds the plugin route table and loads plugin classes and methods by reflection. init fills the
 * static tables from a generated helper class and then registers each local non-pn plugin, and
 * registerPlugin adds routes, one RouteCell per line, from RouterInfo entries under META-INF in a
 * plugin APK. search answers URI lookups, and loadClass and loadMethod resolve a cell's target
 * through the plugin's class loader, caching loaders by plugin name and results by class name or
 * Class#method. All of this state is static and shared by every caller.
 */
package com.cydetec.router2.plugin;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ke.ljplugin.LjPlugin;
import com.ke.ljplugin.model.PluginInfo;
import com.ke.loader2.MP;
import com.cydetec.router2.RouterEnv;
import com.cydetec.router2.interceptor.RouteInterceptorTableHelper;
import com.cydetec.router2.table.RouteCell;
import com.cydetec.router2.table.RouteTable;
import com.cydetec.router2.table.RouteTableHelper;
import com.cydetec.router2.table.UriPathTree;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.cydetec.router2.util.RouterLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginRouteTableLoader {

    private static final String TAG = "PluginRouteTableLoader";
    private static final String PLUGIN_ROUTE_INFO = "RouterInfo";

    private static final String PLUGIN_ROUTE_TABLE = "com.cydetec.router2.PluginRouteTableHelper";

    /**
     * One tree is shared by the generated table and every registered plugin, and cells are keyed
     * by RouteCell.key.
     */
    static RouteTable<RouteCell> routeTable = new UriPathTree<>();
    public static Map<String, RouteCell> interceptorTable = new HashMap<>();

    /**
     * A loader is stored only after a class loads through it, so a plugin whose lookups keep
     * failing fetches its loader again each time.
     */
    private static Map<String, ClassLoader> classLoaderMap = new ConcurrentHashMap<>();
    /**
     * Keys are a class name or a Class#method string without the plugin name, so one entry serves
     * any plugin that asks for that name; values are Class or Method.
     */
    private static Map<String, Object> targetMap = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static void init() {
        if (!RouterEnv.instance().hasPluginFramework) {
            RouterLog.i(TAG, "there is no plugin framework, skip plugin router table init.");
            return;
        }

        RouterLog.trace(TAG, ">>>> load plugin router table begin >>>...");
        long start = System.nanoTime();
        try {
            // load generated PluginRouteTableHelper.class
            Class<?> routeHelperClazz = Class.forName(PLUGIN_ROUTE_TABLE);
            // The same helper instance is cast to both table helper interfaces; if construction or
            // the first fill throws, the interceptor fill is skipped.
            Object tableHelper = routeHelperClazz.getConstructor().newInstance();
            ((RouteTableHelper) tableHelper).fillMapping(routeTable);
            ((RouteInterceptorTableHelper) tableHelper).fillMapping(interceptorTable);
        } catch (Exception e) {
            // A failure here is logged and uploaded but does not stop local plugin registration
            // below.
            RouterLog.e(e, TAG, "load inner plugin route table exception ");
            CustomerErrorUtil.simpleUpload("LoadInnerPluginRouteFailed", TAG,
                    "load inner plugin route table exception", e);
        }
        /**
         * 初始化推拉插件
         */
        initLocalPushPlugin();
        RouterLog.cost(TAG, "load plugin route table end", start);
    }

    /**
     * 初始化推拉插件，注册所有非pn插件的路由表
     */
    private static void initLocalPushPlugin() {
        // pn plugins are skipped, and each other plugin's APK is scanned through registerPlugin.
        List<PluginInfo> plugins = (List<PluginInfo>) (List) MP.getPlugins(false);
        for (PluginInfo plugin : plugins) {
            if (plugin.isPnPlugin()) {
                continue;
            }
            String pluginName = plugin.getName();
            RouterLog.i(TAG, "register outside plugin", pluginName);
            registerPlugin(pluginName, plugin.getApkFile());
        }
    }

    /**
     * 注册一个插件，在apk文件中寻找RouterInfo文件
     *
     * @param pluginName   pluginName
     * @param pluginApkSrc pluginApkSrc
     */
    public static void registerPlugin(String pluginName, File pluginApkSrc) {
        if (!RouterEnv.instance().hasPluginFramework) {
            RouterLog.trace(TAG, "there is no plugin framework, skip register", pluginName);
            return;
        }

        // A missing APK is only traced, so that plugin simply gets no routes.
        if (pluginApkSrc == null || !pluginApkSrc.exists()) {
            RouterLog.trace(TAG, "pluginFile not exist ->", pluginApkSrc == null ? "null" : pluginApkSrc.getPath());
            return;
        }
        RouterLog.trace(TAG, "plugin", pluginName, "register start ->", pluginApkSrc.getPath());
        long start = System.nanoTime();
        ZipFile zipFile = null;
        int count = 0;
        try {
            zipFile = new ZipFile(pluginApkSrc);
            Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();
            ZipEntry entry;
            BufferedReader bufferedReader = null;
            while (zipEnum.hasMoreElements()) {
                entry = (ZipEntry) zipEnum.nextElement();
                String entryName = entry.getName();
                // Each entry under META-INF whose name ends with RouterInfo is read, so a plugin
                // may contribute several files, and count totals lines across all of them.
                if (entryName.startsWith("META-INF") && entryName.endsWith(PLUGIN_ROUTE_INFO)) {
                    try {
                        InputStream routeInfo = zipFile.getInputStream(entry);
                        bufferedReader = new BufferedReader(new InputStreamReader(routeInfo));
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            // A cell that names no plugin is credited to the plugin being
                            // registered.
                            RouteCell routeCell = RouteCell.parseFromString(line);
                            if (TextUtils.isEmpty(routeCell.plugin)) {
                                // 推拉插件的插件名
                                routeCell.plugin = pluginName;
                            }
                            RouterLog.d(TAG, pluginName, " insert data ->", line);
                            // Cells inserted before a later read error stay in the table.
                            routeTable.insert(routeCell.key, routeCell);
                            count++;
                        }
                    } catch (Throwable throwable) {
                        // On a read error the reader is closed and the error rethrown; exceptions
                        // reach the outer catch, errors leave the method, and the zip is closed in
                        // finally either way.
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (Throwable closeError) {
                                RouterLog.release_w(closeError, TAG, "registerPlugin exception.", pluginName, pluginApkSrc.getPath());
                            }
                        }
                        throw throwable;
                    }
                    try {
                        bufferedReader.close();
                        // The reset keeps a failure when opening the next entry's stream from
                        // closing this reader a second time.
                        bufferedReader = null;
                    } catch (Throwable throwable) {
                        RouterLog.release_w(throwable, TAG, "registerPlugin exception.", pluginName, pluginApkSrc.getPath());
                    }
                }
            }
        } catch (Exception e) {
            RouterLog.e(e, TAG, "unzip plugin jar failed");
            // The plugin name and APK path go into the upload as a map passed through new
            // Gson().b.
            Map<String, String> map = new HashMap<>();
            map.put("pluginName", pluginName);
            map.put("pluginFile", pluginApkSrc.getPath());
            CustomerErrorUtil.simpleUpload("RouterRegisterPluginFailed", TAG,
                    "unzip plugin jar failed", new Gson().b(map), e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    RouterLog.release_w(e, TAG, "registerPlugin exception.", pluginName, pluginApkSrc.getPath());
                }
            }
        }
        RouterLog.costTrace(TAG, "plugin " + pluginName + " register end, count " + count, start);
    }

    public static RouteCell search(String uri) {
        // Callers treat a null result as no route for the URI.
        return routeTable.search(uri);
    }

    /**
     * 加载类, 加载成功后缓存classLoader和类
     *
     * @param pluginName 插件名
     * @param className  要加载的类的全限定名
     * @return 加载到的类，失败返回null
     */
    @SuppressWarnings("unchecked")
    public static Class loadClass(String pluginName, String className) {
        Class found;
        // A cached Class under this name is returned without checking which plugin loaded it.
        Object result = targetMap.get(className);
        if (result instanceof Class) {
            found = (Class) result;
            return found;
        }

        ClassLoader loader = classLoaderMap.get(pluginName);
        // With no cached loader the plugin framework is asked for one, and a null answer ends the
        // lookup.
        if (loader == null) {
            loader = LjPlugin.fetchClassLoader(pluginName);
            RouterLog.trace(TAG, "loadClass>> fetch plugin", pluginName, "classloader end.");
        }

        if (loader == null) {
            RouterLog.trace(TAG, "loadClass", pluginName, "classloader failed.");
            return null;
        }
        found = null;
        try {
            found = loader.loadClass(className);
            // For example, loadClass(p, com.x.Foo) caches p's loader and the Class under
            // com.x.Foo, and a later call with any plugin name and com.x.Foo returns that Class at
            // once.
            classLoaderMap.put(pluginName, loader);
            targetMap.put(className, found);
            RouterLog.i(TAG, "load class end", className);
        } catch (ClassNotFoundException e) {
            RouterLog.release_w(null, TAG, "not find class", className, "in plugin", pluginName, "e->", e.toString());
            CustomerErrorUtil.simpleUpload("loadPluginClassFailure", TAG,
                    "not find class " + className + " in plugin " + pluginName, e);
        }
        return found;
    }

    /**
     * 加载方法
     *
     * @param pluginName 插件名
     * @param target     插件中的类和方法名, 格式: 类名#方法名
     * @return Method method
     */
    @SuppressWarnings("unchecked")
    static Method loadMethod(String pluginName, String target) {
        // The method cache is checked under the full Class#method string before any class loading.
        Object cache = targetMap.get(target);
        if (cache instanceof Method) {
            return (Method) cache;
        }
        // target must contain #: com.x.Foo#open splits into com.x.Foo and open, while without #
        // the read of splitNames[1] throws.
        String[] splitNames = target.split("#");
        Class clazz = loadClass(pluginName, splitNames[0]);
        if (clazz == null) {
            RouterLog.trace(TAG, "loadMethod", pluginName, "loadClass failed. target:", target);
            return null;
        }
        Method found = null;
        // Matching is by name only, so with overloads the first method of that name in
        // getDeclaredMethods order is taken.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(splitNames[1])) {
                found = method;
                targetMap.put(target, method);
                RouterLog.i(TAG, "load method", splitNames[1], " in class", splitNames[0]);
                return found;
            }
        }
        // Reaching here means the class loaded but has no method of that name; the miss is
        // uploaded and null returned.
        RouterLog.trace(TAG, "not load method in plugin", pluginName, " target->", target);
        Map<String, String> map = new HashMap<>();
        map.put("pluginName", pluginName);
        map.put("target", target);
        CustomerErrorUtil.simpleUpload("FindPluginClassMethodFailure", TAG,
                "not find target method " + target + " in plugin " + pluginName, new Gson().b(map));
        return null;
    }
}

/*
 * Process-wide registry that maps service names to IBinder handles and hands a binder out only
 * while its remote process still answers.
 */
package app.ipc;

import android.os.IBinder;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceCache {

    // Cache of outstanding service binders
    private ConcurrentHashMap<String, IBinder> binders;
    private static ServiceCache instance = null;

    public ServiceCache() {
        binders = new ConcurrentHashMap<>();
    }


    /**
     * Double-checked creation: the unsynchronized read serves the common case, and the locked
     * re-check keeps two threads from building separate instances.
     */
    public static ServiceCache getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (ServiceCache.class) {
            if (instance == null) {
                instance = new ServiceCache();
            }
            return instance;
        }
    }


    public IBinder getBinder(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            throw new IllegalArgumentException("service name can not value null");
        }
        IBinder binder = binders.get(serviceName);
        if (binder == null) {
            return null;
        }
        // 判断服务所在进程是否alive，不再存活则移出缓存
        boolean serviceProcessIsAlive = binder.isBinderAlive() && binder.pingBinder();
        if (serviceProcessIsAlive) {
            return binder;
        } else {
            binders.remove(serviceName);
            return null;
        }
    }
}

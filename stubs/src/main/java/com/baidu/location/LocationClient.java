// Stand-in for the Baidu location SDK (com.baidu.location, a device location service): not rebuilt.
// start() delivers one fix on the main thread to each registered listener; its city is the setting
// "zhidao.location.city" (empty when unset).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests location fixes (stand-in: one fix per start, with the configured city).
 */
public class LocationClient {
    public static final String CITY_PROPERTY = "zhidao.location.city";

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    /**
     * The context is ignored here, while the SDK's client uses it to reach the device's location
     * service.
     */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public synchronized void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation(System.getProperty(CITY_PROPERTY, ""));
                List<BDAbstractLocationListener> copy;
                synchronized (LocationClient.this) {
                    copy = new ArrayList<>(listeners);
                }
                for (BDAbstractLocationListener l : copy) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}

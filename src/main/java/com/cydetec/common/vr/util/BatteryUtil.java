/*
 * Reports the device battery charge as a percentage, read from BatteryManager.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.base.VrBaseInProcess;

public class BatteryUtil {

    /**
     * 获得当前电池的容量
     */
    public static int batteryLevel() {
        // Uses the in-process base's context once that base is initialized, and the other base's
        // context otherwise.
        final Context context = VrBaseInProcess.isInit() ? VrBaseInProcess.getApplicationContext()
                : VrBase.getApplicationContext();
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The capacity property exists only from Lollipop on; older systems get 0.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return 0;
    }
}

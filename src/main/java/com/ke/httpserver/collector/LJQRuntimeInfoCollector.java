/*
 * Builds a new LJQRuntimeInfo on every call. Free RAM and ROM are measured at that moment through
 * LJQAppInfoUtils, while the totals and the ROM build come from the shared LJQAppInfoManager.
 */
package com.ke.httpserver.collector;

import android.content.Context;

import com.ke.httpserver.bean.LJQRuntimeInfo;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.httpserver.utils.LJQAppInfoUtils;

/**
 * The device's memory and storage when a report is made.
 */
public final class LJQRuntimeInfoCollector {
    private LJQRuntimeInfoCollector() {
    }

    public static LJQRuntimeInfo getRuntimeInfo(Context context) {
        LJQAppInfoManager manager = LJQAppInfoManager.getInstance(context);
        LJQRuntimeInfo info = new LJQRuntimeInfo();
        // Free RAM is -1 when there is no app context or no ActivityManager.
        info.availableRAM = LJQAppInfoUtils.getAvailableRAM();
        info.availableROM = LJQAppInfoUtils.getAvailableROM();
        info.totalRAM = manager.getTotalRAM();
        info.totalROM = manager.getTotalROM();
        // romDetail holds the build fingerprint, not a size.
        info.romDetail = manager.getRomId();
        return info;
    }
}

/*
 * Reads the subscriber ID and the mobile operator code and name from TelephonyManager, caching
 * each in a static field. A non-empty cache, a null context or a missing READ_PHONE_STATE
 * permission makes a call return the cached value as it is. While a cache is empty, every call
 * queries again, so values appear once the permission is granted.
 */
package com.cydetec.common.utils.system;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cydetec.common.utils.base.StringUtil;

public class TelephonyUtil {

    /**
     * Each cache stays empty until a lookup returns text. Nothing here ever clears them, so later
     * changes to the SIM or network are not picked up while the process lives.
     */
    private static String sIMSI = "";
    private static String sOperatorCode = "";
    private static String sOperatorName = "";

    public static String getIMSI(Context ctx) {
        if (!TextUtils.isEmpty(sIMSI) || ctx == null) {
            return sIMSI;
        }
        try {
            if (!SysUtil.checkPermissions(ctx, Manifest.permission.READ_PHONE_STATE)) {
                return sIMSI;
            }
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // getSubscriberId can return null, which is stored and returned;
                    // TextUtils.isEmpty treats null as empty, so the next call tries again.
                    sIMSI = telephonyManager.getSubscriberId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sIMSI;
    }

    public static String getOperatorCode(Context ctx) {
        if (!TextUtils.isEmpty(sOperatorCode) || ctx == null) {
            return sOperatorCode;
        }
        try {
            String code = "";
            if (!SysUtil.checkPermissions(ctx, Manifest.permission.READ_PHONE_STATE)) {
                return sOperatorCode;
            }
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // On CDMA phones the network operator is skipped, and the SIM operator is
                    // tried first.
                    if (TelephonyManager.PHONE_TYPE_CDMA != telephonyManager.getPhoneType()) {
                        code = telephonyManager.getNetworkOperator();
                    }
                    if (StringUtil.isBlanks(code)) {
                        code = telephonyManager.getSimOperator();
                    }
                    if (StringUtil.isBlanks(code)) {
                        // Last resort: the first five characters of the IMSI, e.g. 123456789012345
                        // gives 12345. An IMSI shorter than five characters throws in substring;
                        // the exception is caught and code stays blank.
                        String imsi = getIMSI(ctx);
                        if (!StringUtil.isBlanks(imsi)) {
                            try {
                                code = imsi.substring(0, 5);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Stored even when empty; an empty value leaves the cache empty, so the next
                    // call retries.
                    sOperatorCode = code;
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sOperatorCode;
    }

    public static String getOperatorName(Context ctx) {
        if (!TextUtils.isEmpty(sOperatorName) || ctx == null) {
            return sOperatorName;
        }
        try {
            String operatorName = "";
            if (!SysUtil.checkPermissions(ctx, Manifest.permission.READ_PHONE_STATE)) {
                return sOperatorName;
            }
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // Same order as getOperatorCode without the IMSI step: the network operator
                    // name unless the phone is CDMA, then the SIM operator name.
                    if (TelephonyManager.PHONE_TYPE_CDMA != telephonyManager.getPhoneType()) {
                        operatorName = telephonyManager.getNetworkOperatorName();
                    }
                    if (StringUtil.isBlanks(operatorName)) {
                        operatorName = telephonyManager.getSimOperatorName();
                    }
                    sOperatorName = operatorName;
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sOperatorName;
    }
}

/*
 * Payment helpers: one checks whether an app with a given package name is installed on the device,
 * the other cuts out the payload that follows data= in a url.
 */
package com.cydetec.zhidao.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 支付相关工具类
 */

public class PayUtils {

    public static final String PACKNAME_WECHAT = "com.tencent.mm";
    public static final String PACKNAME_ALIPY = "com.eg.android.AlipayGphone";

    /**
     * 判断 手机是否安装了微信/支付宝
     *
     * @param context
     * @param packName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed. The
            // catch leaves packageInfo null, so the method returns false.
            packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }

    /**
     * 提取url中data=后的 数据
     *
     * @param url
     * @return
     */
    public static String getdataFromURL(String url) {
        if (!TextUtils.isEmpty(url) && url.length() >= 6) {
            int index = url.indexOf("data=");
            // Returns everything after the first data=. For example, pay?data=abc has index 4, so
            // substring(9) gives abc.
            return url.substring(index + 5);
        } else {
            return null;
        }
    }
}

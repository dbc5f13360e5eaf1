/*
 * Opens the device's own app store on this app's listing so the user can leave a review, choosing
 * the route from Build.BRAND. One brand family goes to a comment deep link, but only when one of
 * two store packages is installed with a high enough versionCode. Three other families get a store
 * URI scheme followed by this app's package name, and any other brand gets nothing.
 * isBelongAppStoreBrand covers exactly the brands these routes handle.
 */
package com.cydetec.zhidao.common.appstore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

public class StartAppStore {
    /**
     * Request code sent with the scheme-based launch, so the caller's onActivityResult can
     * recognise the return from the store.
     */
    public static final int REQUEST_CODE_COMMENT_APP_STORE = 10001;

    public static final String HUAWEI_APP_STORE = "appmarket://details?id=";//华为
    public static final String MI_APP_STORE = "mimarket://details?id=";
    public static final String VIVO_APP_STORE = "vivomarket://details?th_name=need_comment&id=";

    private static final String PKG_MK_OPPO = "com.oppo.market";// OPPO应用商店包名
    private static final String PKG_MK_HEYTAP = "com.heytap.market";// 应用商店包名

    private static final String COMMENT_DEEPLINK_PREFIX = "oaps://mk/developer/comment?pkg=";// OPPO应用商店评论页跳转deeplink前缀
    private static final int SUPPORT_MK_VERSION = 84000;// OPPO应用商店最低versionCode为84000


    public static void jumpToAppStore(Activity activity){
        // The result of the deep-link launch is ignored here, so a missing or too-old store simply
        // leads nowhere.
        if(isOppoDevice()){
            StartAppStore.jumpToOppoAppStore(activity);
        }else{
            String url = "";
            if(isVivoDevice()){
                url = VIVO_APP_STORE;
            }else if(isXiaoMiDevice()){
                url = MI_APP_STORE;
            }else if(isHuaWeiDevice()){
                url = HUAWEI_APP_STORE;
            }
            if(TextUtils.isEmpty(url)){
                return;
            }
            StartAppStore.jumpToCommonAppStore(activity,url+activity.getPackageName());
        }
    }

    public static void jumpToCommonAppStore(Activity activity,String url){
        // startActivityForResult throws when no installed app handles the URI; the catch turns
        // that into a not-found toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivityForResult(intent,REQUEST_CODE_COMMENT_APP_STORE);
        }catch (Exception e){
            Toast.makeText(activity,"未找到相应应用商店",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 跳转到OPPO应用商店评论页
     */
    public static boolean jumpToOppoAppStore(Activity activity) {
        String deepLink = COMMENT_DEEPLINK_PREFIX + activity.getPackageName();
        // PKG_MK_HEYTAP is tried first. getVersionCode returns -1 for a missing package, so that
        // case falls through to PKG_MK_OPPO, and false is returned when neither reaches
        // SUPPORT_MK_VERSION.
        if (getVersionCode(activity, PKG_MK_HEYTAP) >= SUPPORT_MK_VERSION) {
            return jumpApp(activity, Uri.parse(deepLink), PKG_MK_HEYTAP);
        } else if (getVersionCode(activity, PKG_MK_OPPO) >= SUPPORT_MK_VERSION) {
            return jumpApp(activity, Uri.parse(deepLink), PKG_MK_OPPO);
        }
        return false;
    }

    private static long getVersionCode(Activity activity, String pkgName) {
        long versionCode = -1;
        try {
            final PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                // getLongVersionCode exists only from API 28; older releases have just the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionCode;
    }

    private static boolean jumpApp(Activity activity, Uri deepLink, String appStorePkgName) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Pinning the package makes the deep link open only in the chosen store, and a launch
            // failure returns false instead of crashing.
            intent.setPackage(appStorePkgName);
            intent.setData(deepLink);
            activity.startActivityForResult(intent,100);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean isBelongAppStoreBrand() {
        return isHuaWeiDevice()
                ||isXiaoMiDevice()
                ||isOppoDevice()
                ||isVivoDevice();
    }

    public static boolean isHuaWeiDevice() {
         // Brand matches ignore case, so any casing of either listed string counts.
         return "HUAWEI".equalsIgnoreCase(Build.BRAND)||"HONOR".equalsIgnoreCase(Build.BRAND);
    }


    public static boolean isXiaoMiDevice() {
        return "Xiaomi".equalsIgnoreCase(Build.BRAND)||"Redmi".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOppoDevice() {
        return "OPPO".equalsIgnoreCase(Build.BRAND)||"Realme".equalsIgnoreCase(Build.BRAND)||"OnePlus".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isVivoDevice() {
        return "Vivo".equalsIgnoreCase(Build.BRAND)||"iQOO".equalsIgnoreCase(Build.BRAND);
    }
}

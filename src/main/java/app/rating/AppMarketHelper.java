/*
 * Opens this app's review page in the device vendor's app store, chosen from Build.BRAND. On the
 * isOppoFamily path it checks which of two market packages is installed and new enough, then sends
 * an oaps deeplink to that package. The other three families build a market details URI from a
 * fixed prefix plus this app's package name. Brands outside the four families get no action.
 */
package app.rating;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

public class AppMarketHelper {

    /**
     * Brand matches ignore case; these are the same four families openCommentPage handles.
     */
    public static boolean isSupportedBrand(){
        return isHuaweiOrHonor() || isXiaomiFamily() || isOppoFamily() || isVivoFamily();
    }

    public static boolean isHuaweiOrHonor()
    {
        String brand = android.os.Build.BRAND;
        return "HUAWEI".equalsIgnoreCase(brand) ||
                "HONOR".equalsIgnoreCase(brand);
    }

    public static boolean isOppoFamily()
    {
        String brand = android.os.Build.BRAND;
        return "OPPO".equalsIgnoreCase(brand) || "Realme".equalsIgnoreCase(brand) || "OnePlus".equalsIgnoreCase(brand);
    }

    public static boolean isVivoFamily()
    {
        String brand = android.os.Build.BRAND;
        return "Vivo".equalsIgnoreCase(brand) || "iQOO".equalsIgnoreCase(brand);
    }

    public static boolean isXiaomiFamily()
    {
        String brand = android.os.Build.BRAND;
        return "Xiaomi".equalsIgnoreCase(brand) || "Redmi".equalsIgnoreCase(brand) ;
    }

    /**
     * 获取指定应用的版本号，未安装时返回 -1
     */
    private static long getVersionCode(Activity activity, String pkg) {
        // -1 marks a package that is not installed. From P on the long version code is read;
        // earlier releases use the int field.
        long versionCode = -1;
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(pkg,
                    PackageManager.GET_META_DATA );
            if (pi != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = pi.getLongVersionCode();
                } else {
                    versionCode = pi.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 拉起deeplink跳转到对应应用市场
     */
    private static boolean launchMarket(Activity activity, Uri uri, String packageName) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Targeting the market package explicitly means only that app may handle the link. Any
            // failure to start is printed and returns false instead of throwing.
            intent.setPackage(packageName);
            intent.setData(uri);
            activity.startActivityForResult(intent, 100);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打开应用市场的评论页
     */
    public static void openCommentPage(Activity activity) {
        // An empty prefix after the brand checks means the device is in no supported family, so
        // nothing opens.
        String marketPrefix = "";
        // OPPO系手机通过oaps deeplink打开应用市场评论页
        if(isOppoFamily()){
            // When neither market qualifies, the method ends without trying a URL-based store.
            if(openOppoMarket(activity)){
                return;
            }

        }else {
            if (isVivoFamily()) {
                marketPrefix = "vivomarket://details?th_name=need_comment&id=";
            } else if (isXiaomiFamily()) {
                marketPrefix = "mimarket://details?id=";
            } else if (isHuaweiOrHonor()) {
                marketPrefix = "appmarket://details?id=";
            }
            if (TextUtils.isEmpty(marketPrefix)) {
                return;
            }
            openMarketUrl(activity, marketPrefix + activity.getPackageName());
        }
    }


    /**
     * 打开应用市场
     */
    public static  void openMarketUrl(Activity activity, String url) {
        // The intent names no target package, so any app handling the URI may open it. On failure
        // a short toast says no matching app store was found.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            activity.startActivityForResult(intent, 10001);
        } catch (Exception e) {
            Toast.makeText(activity, "未找到相应应用商店", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开oppo应用市场评论页
     * @return 是否能成功拉起市场，否则返回 false
     */
    public static boolean openOppoMarket(Activity activity){
        // 有oaps协议能力的market包名
        String oamarket;
        String uri = "oaps://mk/developer/comment?pkg=" + activity.getPackageName();

        // The first package is tried before the second, and each must report version code 84000 or
        // higher. An uninstalled package reports -1, so it never qualifies.
        if (getVersionCode(activity, "com.heytap.market") >= 84000) {
            oamarket = "com.heytap.market";
            return launchMarket(activity, Uri.parse(uri), oamarket);
        } else if (getVersionCode(activity, "com.oppo.market") >= 84000) {
            oamarket = "com.oppo.market";
            return launchMarket(activity, Uri.parse(uri), oamarket);
        }

        return false;
    }
}

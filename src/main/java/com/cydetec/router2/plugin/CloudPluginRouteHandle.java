/*
 * Route handler that checks, before passing a request on, whether its target plugin is named by
 * package but not installed, and if so asks the plugin update manager to pull it from the cloud.
 * Every entry point runs processByCloudPlugin first and then delegates to mNext, the next handler.
 * processByCloudPlugin returns false on every path, so none of the early returns fires and the
 * cloud pull runs alongside normal routing. When the pull answers, the callback either shows a
 * network-error toast or reports the plugin info and a rebuilt back URI to the global route
 * listener.
 */
package com.cydetec.router2.plugin;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ke.ljplugin.LjPlugin;
import com.cydetec.pluginupdatelib.LJPluginUpdateManager;
import com.cydetec.pluginupdatelib.transfer.ICloudPluginInfoBridge;
import com.cydetec.router2.AbsRequestHandle;
import com.cydetec.router2.RouteRequest;
import com.cydetec.router2.RouterEnv;
import com.cydetec.router2.util.RouterLog;

import java.util.Set;

public class CloudPluginRouteHandle extends AbsRequestHandle {

    private static final String TAG = "CloudPluginRouteHandle";

    public CloudPluginRouteHandle(RouteRequest request) {
        super(request);
    }

    @Override
    public Object getFragment(Context context) {
        // processByCloudPlugin always returns false, so this null is never returned and mNext
        // always handles the lookup.
        if (processByCloudPlugin(context)) return null;

        return mNext.getFragment(context);
    }

    @Override
    public boolean navigate(Context context) {
        if (processByCloudPlugin(context)) return true;

        return mNext.navigate(context);
    }

    @Override
    public boolean navigate(Fragment fragment) {
        // The androidx fragment supplies its context directly, while the platform fragment
        // overload below uses its activity.
        if (processByCloudPlugin(fragment.getContext())) return true;

        return mNext.navigate(fragment);
    }

    @Override
    public boolean navigate(android.app.Fragment fragment) {
        if (processByCloudPlugin(fragment.getActivity())) return true;

        return mNext.navigate(fragment);
    }

    @Override
    public Object call() {
        // With no context, a network-error toast in the callback is skipped.
        if (processByCloudPlugin(null)) return null;

        return mNext.call();
    }

    @Override
    public boolean findMethodTarget() {
        if (processByCloudPlugin(null)) return false;

        return mNext.findMethodTarget();
    }


    /**
     * 是否支持云插件，支持的话完成云端更新逻辑
     *
     * @param context context
     * @return 始终为false，交由下一个处理器继续处理
     */
    private boolean processByCloudPlugin(final Context context) {
        // Without a plugin framework there is nothing to install, so routing continues untouched.
        if (!RouterEnv.instance().hasPluginFramework) {
            RouterLog.i(TAG, "there is no plugin framework, skip cloud plugin handle.");
            return false;
        }

        final String pkgName = mRequest.mPluginPackageName;
        // An empty package name means the request does not target a plugin, and an installed
        // plugin needs no download.
        if (TextUtils.isEmpty(pkgName) || LjPlugin.isPluginInstalled(pkgName)) {
            RouterLog.i(TAG, "not a cloudplugin or pluginInstalled", pkgName);
            return false;
        }

        LJPluginUpdateManager pluginUpdateManager = LJPluginUpdateManager.getsInstance();
        if (pluginUpdateManager == null) {
            RouterLog.release_w(null, TAG, "processByCloudPlugin>> please init pluginUpdate-sdk first!");
            return false;
        }
        // This method returns false right after handing over the callback, whatever the pull later
        // reports; the callback captures context and pkgName, which is why both are final.
        pluginUpdateManager.pullPluginFromCloud(new ICloudPluginInfoBridge() {
            @Override
            public void receivePluginInfo(String info) {
                RouterLog.i(TAG, "receivePluginInfo", info);
                if ("NETWORK_ERROR".equals(info)) {
                    if (context != null) {
                        Toast.makeText(context, "云端插件，需要打开网络下载安装。", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Uri uri = Uri.parse(mRequest.mUri);
                    String backUri = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
                    backUri = urlAppendParams(backUri, mRequest.getBundle());
                    IGlobalRouteListener listener = RouterEnv.instance().mGlobalRouteListener;
                    if (listener != null) {
                        listener.onPluginNotInstalled(info, pkgName, backUri);
                    }
                }
            }

            @Override
            public String getPluginName() {
                return pkgName;
            }
        });
        return false;
    }

    /**
     * Each bundle entry is appended as key=value followed by &, so a non-empty bundle always
     * leaves a trailing &, and a null value prints as null; a null url yields an empty string, and
     * a null or empty bundle returns the url unchanged.
     */
    private static String urlAppendParams(String url, Bundle bundle) {
        if (url == null) {
            return "";
        }
        if (bundle == null) {
            return url;
        }

        StringBuilder builder = new StringBuilder(url);
        Set<String> keySet = bundle.keySet();
        if (keySet.size() == 0) {
            return builder.toString();
        }
        builder.append("?");
        for (String key : keySet) {
            builder.append(key);
            builder.append("=");
            builder.append(bundle.get(key));
            builder.append("&");
        }
        return builder.toString();
    }
}

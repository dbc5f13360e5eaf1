/*
 * Route handler that resolves a request URI against the plugin route table and then opens the
 * matching plugin activity or calls the matching static method. Before routing, navigate, call and
 * findMethodTarget rewrite a few chat URIs from the white list by inserting activity/ or method/
 * after the scheme, and they change mRequest.mUri in place. navigateToPlugin calls findTarget,
 * which finds the RouteCell, loads the class or method and makes sure the plugin is initialized;
 * it then builds an Intent and starts the activity through the plugin framework, and on failure
 * the request falls to mNext. findTarget stores the cell in mRouteCell, which navigateToPlugin and
 * invokeMethod read afterwards, so findTarget must run first.
 */
package com.cydetec.router2.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ke.ljplugin.LjPlugin;
import com.cydetec.router2.RouteRequest;
import com.cydetec.router2.RouteRequestHandle;
import com.cydetec.router2.RouterEnv;
import com.cydetec.router2.table.RouteCell;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.cydetec.router2.util.RouterLog;

import java.lang.reflect.Method;

public class PluginRouteRequestHandle extends RouteRequestHandle {

    private static final Object LOCK = new Object();
    private static final String TAG = "PluginRouteRequestHandle";
    /**
     * Entries are matched with startsWith; a rewritten URI no longer starts with any entry, so
     * repeated calls on the same request leave it alone.
     */
    private static String[] whiteList = {"lianjiabeike://ljim/gotochat_v2", "lianjiabeike://ljim/gotochat_v3",
            "cydetec://ljim/gotochat_v2", "cydetec://ljim/gotochat_v3"};

    /**
     * Set by each findTarget call and null when the URI had no route; later steps read its plugin
     * name.
     */
    private RouteCell mRouteCell;

    public PluginRouteRequestHandle(RouteRequest request) {
        super(request);
    }

    @Override
    public boolean navigate(Context context) {
        if (mRequest != null && mRequest.mUri != null) {
            for (String white : whiteList) {
                if (mRequest.mUri.startsWith(white)) {
                    String[] split = mRequest.mUri.split("://");
                    if (split.length == 2) {
                        mRequest.mUri = split[0] + "://activity/" + split[1];
                    }
                    break;
                }
            }
        }
        if (navigateToPlugin(context)) {
            return true;
        }
        return mNext.navigate(context);
    }

    @Override
    public boolean navigate(Fragment fragment) {
        if (mRequest != null && mRequest.mUri != null) {
            for (String white : whiteList) {
                if (mRequest.mUri.startsWith(white)) {
                    String[] split = mRequest.mUri.split("://");
                    if (split.length == 2) {
                        mRequest.mUri = split[0] + "://activity/" + split[1];
                    }
                    break;
                }
            }
        }
        // The hosting activity is preferred so that navigateToPlugin can request a result and skip
        // FLAG_ACTIVITY_NEW_TASK; a fragment without one falls back to its plain context.
        Context context = fragment.getActivity();
        if (context == null) {
            context = fragment.getContext();
        }

        if (navigateToPlugin(context)) {
            return true;
        }
        return mNext.navigate(context);
    }

    @Override
    public boolean navigate(android.app.Fragment fragment) {
        if (mRequest != null && mRequest.mUri != null) {
            for (String white : whiteList) {
                if (mRequest.mUri.startsWith(white)) {
                    String[] split = mRequest.mUri.split("://");
                    if (split.length == 2) {
                        mRequest.mUri = split[0] + "://activity/" + split[1];
                    }
                    break;
                }
            }
        }
        Activity activity = fragment.getActivity();
        boolean ret = navigateToPlugin(activity);
        if (!ret) {
            ret = mNext.navigate(activity);
        }
        return ret;
    }

    /**
     * 尝试在插件里面找到对应的类
     *
     * @param context context
     * @return true执行成功
     */
    private boolean navigateToPlugin(Context context) {
        Object target = findTarget();

        // A missing target is uploaded but not treated as fatal; the instanceof check below then
        // returns false so the next handler can try.
        if (target == null) {
            CustomerErrorUtil.simpleUpload("FindTargetUriFailure", "PluginRouteRequestHandle",
                    "cannot find target uri ->" + mRequest.mUri, new Exception(""));
        }

        // A Method target from route type 2 cannot be navigated to, so it also falls through to
        // the next handler.
        if (!(target instanceof Class)) {
            return false;
        }
        Class<?> targetClass = (Class<?>) target;
        Intent intent = generateIntent(context, targetClass);
        if (intent == null) {
            RouterLog.i(TAG, "navigateToPlugin>> generateIntent failed. uri:", mRequest.mUri);
            return false;
        }
        // mRouteCell is non-null here, because findTarget returns null whenever it finds no cell.
        String pluginName = mRouteCell.plugin;
        String className = targetClass.getName();

        // A result is requested only when there is a positive request code and an Activity to
        // receive it, and the component is built from the plugin and class names.
        if (mRequest.mRequestCode > 0 && context instanceof Activity) {
            RouterLog.i(TAG, "call LjPlugin.startActivityForResult ->", className);
            intent.setComponent(new ComponentName(pluginName, className));
            return LjPlugin.startActivityForResult((Activity) context, intent, mRequest.mRequestCode, mRequest.getBundle());
        } else {
            RouterLog.i(TAG, "call LjPlugin.startActivity -> ", className);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return LjPlugin.startActivity(context, intent, pluginName, className);
        }
    }

    @Override
    protected Object findTarget() {
        if (mRequest.mUri == null) {
            return null;
        }
        mRouteCell = PluginRouteTableLoader.search(mRequest.mUri);
        RouterLog.i(TAG, "find target uri ->", mRequest.mUri, ", target->",
                (mRouteCell == null) ? "null" : mRouteCell.target);

        if (mRouteCell == null) {
            RouterLog.release_w(null, TAG, "findTarget>> cannot find target routeCell !", mRequest.mUri);
            return null;
        }

        String pluginName = mRouteCell.plugin;
        int type = mRouteCell.type;
        Object target = null;
        // Types 0 and 1 both resolve to a class, type 2 resolves to a static method written as
        // Class#method, and any other type leaves target null.
        switch (type) {
            case 0:
            case 1:
                target = PluginRouteTableLoader.loadClass(mRouteCell.plugin, mRouteCell.target);
                break;
            case 2:
                target = PluginRouteTableLoader.loadMethod(mRouteCell.plugin, mRouteCell.target);
                break;
            default:
                break;
        }
        // 插件未初始化时阻塞等待插件初始化完成
        if (!TextUtils.isEmpty(pluginName) && !LjPlugin.isPluginInitialized(pluginName)) {
            //加锁，防止出现异步情况下同时进入fetchContext方法
            synchronized (LOCK) {
                // A thread that waited for the lock finds the plugin already initialized and skips
                // a second fetch; the listener is told before and after each initialization.
                if (pluginName != null && !LjPlugin.isPluginInitialized(pluginName)) {
                    IGlobalRouteListener listener = RouterEnv.instance().mGlobalRouteListener;
                    if (listener != null) {
                        //通知插件准备初始化
                        listener.onPluginPreInit(pluginName);
                    }
                    //fetch插件并初始化
                    Context pluginContext = LjPlugin.fetchContext(pluginName);
                    RouterLog.trace(TAG, "findTarget plugin:", pluginName, " fetchContext end");
                    if (listener != null) {
                        listener.onPluginCompleteInit(pluginContext, pluginName);
                    }
                }
            }
        }
        // The target is loaded before initialization, and initialization runs even when no target
        // was found.
        return target;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object invokeMethod(Method targetMethod) {
        // The method is invoked as static, with a null receiver and arguments built by
        // getMethodParamValues.
        if (targetMethod == null) {
            return null;
        }
        // Any reflection failure, including an exception thrown by the method itself, is logged
        // and uploaded with the URI and plugin name, and the caller gets null.
        try {
            targetMethod.setAccessible(true);
            return targetMethod.invoke(null, getMethodParamValues(targetMethod));
        } catch (Exception e) {
            RouterLog.e(e, TAG, "invoke static method failed");
            CustomerErrorUtil.simpleUpload("RouterInvokeMethod", TAG,
                    "invoke static method failed",
                    "uri:" + mRequest.mUri + ",plugin:" + mRouteCell.plugin, e);
        }
        return null;
    }

    @Override
    public Object call() {
        if (mRequest != null && mRequest.mUri != null) {
            for (String white : whiteList) {
                if (mRequest.mUri.startsWith(white)) {
                    String[] split = mRequest.mUri.split("://");
                    if (split.length == 2) {
                        mRequest.mUri = split[0] + "://method/" + split[1];
                    }
                    break;
                }
            }
        }
        Object target = super.call();
        if (target == null) {
            CustomerErrorUtil.simpleUpload("FindTargetUriFailure", "PluginRouteRequestHandle",
                    "cannot find target uri ->" + mRequest.mUri, new Exception(""));
        }
        return target;
    }

    @Override
    public boolean findMethodTarget() {
        if (mRequest != null && mRequest.mUri != null) {
            for (String white : whiteList) {
                if (mRequest.mUri.startsWith(white)) {
                    String[] split = mRequest.mUri.split("://");
                    if (split.length == 2) {
                        mRequest.mUri = split[0] + "://method/" + split[1];
                    }
                    break;
                }
            }
        }
        return super.findMethodTarget();
    }
}

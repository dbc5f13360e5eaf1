/*
 * Runs one app-wide small floating window for a VrView page. It gets overlay permission, moves the
 * page's VrView into an overlay, and later puts the view back. checkPermission reports through
 * PermissionCallback in one of three ways: at once, after a PermissionRequester request, or after
 * a settings screen whose result the host activity must pass to onActivityResult. takeView must
 * run before show, because show and the VrSmallWindow it builds both read the held view.
 * recoverFromSmallWindow reverses this: it detaches the view, removes the overlay and asks the
 * base listener to reopen the full page, while a main-thread Handler can poll the permission and
 * recover once it is revoked.
 */
package com.cydetec.common.vr.floatview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.torneza.ljpermission.PermissionRequester;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.base.R;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.base.VrBaseInProcess;
import com.cydetec.common.vr.view.ConfirmDialog;

import java.util.List;

/**
 * 悬浮窗管理器
 */
public class FloatViewManager {
    /**
     * Eagerly built singleton, so every caller of getInstance shares the fields below.
     */
    private static final FloatViewManager INSTANCE = new FloatViewManager();

    /**
     * Name of the page-side function that callback invokes; while it is null or empty, callback
     * sends nothing.
     */
    private String mCallbackFuncName;
    private FloatWindow mFloatWindow;
    private VrView mTakenView; // 当前持有的webview
    /**
     * Receiver for the latest checkPermission call; each call overwrites it, and clearCallback or
     * release drops it so later results go nowhere.
     */
    private PermissionCallback mPermissionCallback;

    /**
     * Page URL given to takeView; recoverFromSmallWindow hands it to the listener that reopens the
     * full page.
     */
    private String mCurrentUrl;

    /**
     * Tags the settings screen opened from showPermissionsDialog, so onActivityResult can tell its
     * result apart from those handled by WindowPermissionCheck.
     */
    private static final int FLOAT_WINDOW_PERMISSION_REQUEST_CODE = 10010;

    // 小窗口相关常量
    public static final int SMALL_SUCCESS = 1;
    /**
     * Codes sent to the page through callback as strings; show sends 1 and recoverFromSmallWindow
     * sends 2.
     */
    public static final int SMALL_FAIL = 0;
    public static final int RECOVER_FROM_SMALL = 2;


    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public interface PermissionCallback {
        void onPermissionGained();

        void onPermissionDenied();
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }


    /**
     * Reports denial to the pending receiver, if any; the receiver is kept, so a later result can
     * still reach it.
     */
    private void forbiddenPermission() {
        if (mPermissionCallback != null) {
            mPermissionCallback.onPermissionDenied();
        }
    }

    private void gainPermission(Activity activity) {
        if (mPermissionCallback != null) {
            mPermissionCallback.onPermissionGained();
        }

    }

    /**
     * 悬浮窗控制message
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 1001 is the background check. While a view is held and permission holds, it
            // reposts itself every 2000 ms; once permission is gone, it recovers the page and
            // reposts nothing, which ends the chain.
            if (msg.what == 1001) {
                if (mTakenView == null) {
                    return;
                }
                if (!hasAlertWindowPermission(mTakenView.getContext())) {
                    // 如果有在小窗状态时，恢复回来的一些行为
                    recoverFromSmallWindow();
                    Toast.makeText(mTakenView.getContext(), "由于关闭权限，小窗功能异常，直接恢复原页面", Toast.LENGTH_SHORT).show();
                } else {
                    //如果检测到有权限，则重新发起一次检测
                    mHandler.sendEmptyMessageDelayed(1001, 2000);
                }

            }
        }
    };

    private boolean hasAlertWindowPermission(Context context) {
        // A grant reported by PermissionRequester wins. Otherwise the overlay setting decides, and
        // below API 23, where canDrawOverlays does not exist, the short-circuit returns false
        // without calling it.
        if (!PermissionRequester.isGranted(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }

    /**
     * Shown on API 26+ after the runtime request is denied. Cancel reports denial; the other
     * button opens settings with FLOAT_WINDOW_PERMISSION_REQUEST_CODE, and the outcome arrives in
     * onActivityResult. The dialog is built non-cancelable.
     */
    private void showPermissionsDialog(final Activity activity) {

        final ConfirmDialog dialog = new ConfirmDialog.Builder(activity).setMessage(activity.getString(R.string.cl_permission_small)).setPositiveButton(activity.getString(R.string.cl_permission_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                forbiddenPermission();

            }
        }).setNegativeButton(activity.getString(R.string.cl_permission_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionRequester.openSettingsForResult(activity, FLOAT_WINDOW_PERMISSION_REQUEST_CODE);

                dialog.dismiss();

            }
        }).setCancelable(false).create();

        dialog.show();

    }

    /**
     * Pre-API 26 counterpart: WindowPermissionCheck opens the settings screen, so its result goes
     * to the else branch of onActivityResult.
     */
    private void showPermissionsDialog2(final Activity activity) {

        final ConfirmDialog dialog = new ConfirmDialog.Builder(activity).setMessage(activity.getString(R.string.cl_permission_overlay)).setPositiveButton(activity.getString(R.string.cl_permission_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                forbiddenPermission();

            }
        }).setNegativeButton(activity.getString(R.string.cl_permission_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                WindowPermissionCheck.gotoSetting(activity);
                dialog.dismiss();
            }
        }).setCancelable(false).create();

        dialog.show();

    }

    private void tipPermissionFailed(Context context) {
        Toast.makeText(context, "没有授予权限，小窗功能无法使用", Toast.LENGTH_SHORT).show();
    }

    /**
     * 回调webview
     *
     * @param callbackCode 回调code
     * @param webView      webview
     */
    public void callback(int callbackCode, VrView webView) {
        // Sends the code as a string, e.g. RECOVER_FROM_SMALL becomes "2". Nothing is sent without
        // a function name or a view.
        if (!TextUtils.isEmpty(mCallbackFuncName) && webView != null) {
            webView.call(mCallbackFuncName, String.valueOf(callbackCode));
        }
    }


    /**
     * Stores the receiver first, so every path below reports to it, including the async request
     * and a later onActivityResult. On API 26+ the overlay check runs first, and only a miss
     * starts a runtime request; below that, WindowPermissionCheck decides and a miss shows the
     * settings dialog.
     */
    public void checkPermission(final Activity activity, PermissionCallback callback) {
        mPermissionCallback = callback;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (hasAlertWindowPermission(activity)) {
                gainPermission(activity);
            } else {
                PermissionRequester.request(activity)
                        .addPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        .setResultListener(new PermissionRequester.OnPermissionResultListener() {
                            @Override
                            public void onPermissionResult(List<String> grantedList, List<String> deniedList) {
                                // An empty denied list means the grant came through, so the
                                // callback is told about it from this request path.
                                if (deniedList != null && deniedList.size() > 0) {
                                    showPermissionsDialog(activity);
                                } else {
                                    gainPermission(activity);
                                }
                            }
                        }).start();

            }
        } else {

            if (WindowPermissionCheck.checkPermission(activity)) {
                gainPermission(activity);
            } else {
                showPermissionsDialog2(activity);
            }
        }


    }

    /**
     * Drops the receiver so a result that arrives later, such as one from a settings screen, is
     * not delivered.
     */
    public void clearCallback() {
        mPermissionCallback = null;
    }

    /**
     * Removes the overlay and forgets it; the held view and URL stay, and a second call does
     * nothing.
     */
    public void dismiss() {
        if (mFloatWindow != null) {
            mFloatWindow.dismiss();
        }

        mFloatWindow = null;

    }

    public VrView getTakenView() {
        return mTakenView;
    }

    /**
     * Reads the view's small-mode flag set by takeView, not whether an overlay is on screen.
     */
    public boolean isShowSmallWindow() {
        return mTakenView != null && mTakenView.isInSmallMode();
    }

    /**
     * The host activity must forward this. For our request code the permission is re-checked
     * directly; e.g. coming back with the overlay switch still off shows a toast and reports
     * denial. Any other code goes to WindowPermissionCheck, which reports through the listener.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent intent) {
        if (requestCode == FLOAT_WINDOW_PERMISSION_REQUEST_CODE) {

            if (!hasAlertWindowPermission(activity)) {
                tipPermissionFailed(activity);

                forbiddenPermission();


            } else {
                gainPermission(activity);


            }
        } else {
            WindowPermissionCheck.onActivityResult(activity, requestCode, resultCode, intent, new WindowPermissionCheck.OnWindowPermissionListener() {
                @Override
                public void onFailure() {

                    tipPermissionFailed(activity);

                    forbiddenPermission();

                }

                @Override
                public void onSuccess() {
                    gainPermission(activity);

                }
            });
        }

    }

    /**
     * 从小窗状态中恢复
     */
    void recoverFromSmallWindow() {
        if (mTakenView == null) return;
        // 移除小窗，复原到原来状态
        FloatViewManager.getInstance().takeView(mTakenView, FloatViewManager.getInstance().getCurrentUrl(), false);
        FloatViewManager.getInstance().dismiss();
        FloatViewManager.getInstance().callback(FloatViewManager.RECOVER_FROM_SMALL, mTakenView);
        // 通知进入原始页面
        if (VrBaseInProcess.isInProcess()) {
            VrBaseInProcess.getInfoListener().triggerToOpenVrViewFromSmallWindow(mTakenView.getContext(),
                    FloatViewManager.getInstance().getCurrentUrl());
        } else {
            VrBase.getInfoListener().triggerToOpenVrViewFromSmallWindow(mTakenView.getContext(),
                    FloatViewManager.getInstance().getCurrentUrl());
        }
    }


    /**
     * Clears the held references without calling dismiss, so an overlay still on screen stays up;
     * the callback function name is kept.
     */
    public void release() {
        mFloatWindow = null;
        mTakenView = null;
        mPermissionCallback = null;
    }

    public void setCallback(String callbackFuncName) {
        mCallbackFuncName = callbackFuncName;
    }

    /**
     * Needs takeView first, since the VrSmallWindow constructor and the last line both use the
     * held view. Sizes come from dimension resources in pixels, truncated to int.
     */
    public void show(Activity activity) {
        int w = (int) activity.getResources().getDimension(R.dimen.vr_small_window_width);
        int h = (int) activity.getResources().getDimension(R.dimen.vr_small_window_height);
        VrSmallWindow contentView = new VrSmallWindow(activity);


        // Builds the rounded window, adds the content at w×h, and puts it on screen as an overlay
        // at the right edge.
        mFloatWindow = FloatWindow.from(activity).contentView(contentView, w, h).show();

        // 设定窗口状态为成功
        callback(1, getTakenView());


        getTakenView().onShowInSmallWindow();
    }

    /**
     * Posts the first check in 2000 ms. Each call starts its own chain, since every handled
     * message reposts one.
     */
    public void startCheckInBackground() {
        mHandler.sendEmptyMessageDelayed(1001, 2000);
    }

    public void stopCheckInBackground() {
        // Removes every pending check message, which ends all running chains.
        mHandler.removeMessages(1001);
    }

    /**
     * Detaches the view from any current parent, because a View can have only one; VrSmallWindow
     * or the full page can then add it. The URL is stored for recoverFromSmallWindow.
     */
    public void takeView(VrView view, String url, boolean isInSmallMode) {
        view.setInSmallMode(isInSmallMode);

        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }


        mTakenView = view;
        mCurrentUrl = url;
    }
}

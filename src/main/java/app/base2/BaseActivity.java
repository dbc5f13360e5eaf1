/*
 * Base screen that puts the view given to setContentView inside an optional state layout (loading,
 * empty, error or content) and then inside a title bar. It registers itself as the listener for
 * their clicks and dialog keys. onCreate can tint the status bar and pushes the activity onto
 * ActivityStack. onDestroy removes it and cancels the main-thread tasks and network requests
 * tagged to it. Each onResume registers a receiver for system and logout broadcasts and settles
 * any permission request left pending while the user was in settings, and each onPause unregisters
 * that receiver. Subclasses turn features on through the use... hooks and the title-bar callbacks.
 */
package app.base2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.IRouter;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.BaseLayout;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.LoadingDialog;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.router.PluginUtils;

import app.dialog3.CommonDialog;
import app.net.RequestManager;
import app.permission.PendingPermission;
import app.permission.PermissionHelper;
import app.permission.PermissionCallback;
import app.share.KeyboardUtil2;
import app.ui2.MainThreadTasks;
import androidx.core.graphics.ColorUtils;

import java.lang.reflect.Field;
import java.util.List;

public class BaseActivity extends app.base.BaseActivity
        implements BaseLayout.OnStateClickListener, DefaultTitleBarStyle.OnTitleBarClickListener,
        LoadingDialog.OnDialogKeyListener {

    /**
     * The simple class name serves as the log tag and as the key that MainThreadTasks cancels on
     * destroy. All instances of one subclass share it.
     */
    protected final String tag = getClass().getSimpleName();
    protected BaseLayout baseLayout;
    protected BaseLayout.Builder layoutBuilder;

    protected TitleBarLayout titleBarLayout;
    protected TitleBarLayout.TitleBarBuilder titleBarBuilder;
    protected DefaultTitleBarStyle defaultTitleBarStyle;

    /**
     * Set to this activity in onCreate.
     */
    protected Context hostContext;
    /**
     * Created on the first resume and reused for every later registration.
     */
    private LogoutReceiver logoutReceiver;

    /**
     * 应用 BaseLayout
     *
     * @param view View
     */
    private void applyLayout(View view) {
        // Both builders are created again on every setContentView call. The content is wrapped by
        // the state layout first and by the title bar second, so the title bar stays outside the
        // loading, empty and error views.
        titleBarBuilder = createTitleBarBuilder();
        layoutBuilder = createLayoutBuilder();

        view = wrapWithBaseLayout(view);
        view = wrapWithTitleBar(view);
        super.setContentView(view);
    }

    /**
     * Called from every onResume and paired with the unregister call in onPause, so the receiver
     * is only registered while the activity is in the foreground.
     */
    private void registerSystemReceiver() {
        if (logoutReceiver == null) {
            logoutReceiver = new LogoutReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED); //日期改变
        filter.addAction(Intent.ACTION_TIME_CHANGED); //用户时间手动修改
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS); // 点击home和长按Home
        filter.addAction("com.cydetec.zhidao.action.logout"); //登出广播
        filter.addAction("com.cydetec.zhidao.action.update"); //更新广播
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // From API 33 the receiver is registered as not exported, so other apps cannot deliver the
        // custom logout and update actions to it. System broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(logoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(logoutReceiver, filter);
        }
    }

    /**
     * 兼容 View 外包一层 BaseLayout
     */
    private View wrapWithBaseLayout(View view) {
        // Off by default because useBaseLayout returns false. In that case the view passes through
        // unchanged, and the show... methods only log an error.
        if (useBaseLayout()) {
            if (layoutBuilder != null) {
                baseLayout = layoutBuilder.setContentView(view).build();
                // A freshly built state layout starts by showing the content.
                showContent();
            }
            view = baseLayout;
        }

        return view;
    }

    /**
     * 兼容 View 外包一层 TitleBar
     */
    private View wrapWithTitleBar(View view) {

        // On by default. The default style gets this activity as its click listener and is handed
        // to onTitleBarStyleReady. Any other style hands its raw title view to onTitleBarReady.
        if (useTitleBar() && titleBarBuilder != null) {
            titleBarLayout = titleBarBuilder.setContentView(view).build();
            if (titleBarLayout.isDefaultStyle()) {
                defaultTitleBarStyle = (DefaultTitleBarStyle) titleBarLayout.getTitleBar();
                defaultTitleBarStyle.setOnTitleBarClickListener(this);
                onTitleBarStyleReady(defaultTitleBarStyle);
            } else {
                onTitleBarReady(titleBarLayout.getTitleBar());
            }
            view = titleBarLayout;
        }

        return view;
    }

    /**
     * 获取 LayoutBuilder
     *
     * @return new BaseLayout.Builder(this)
     */
    protected BaseLayout.Builder createLayoutBuilder() {
        // This activity receives the empty and retry clicks and the loading dialog's key events
        // from the layout.
        return new BaseLayout.Builder(this).setStateClickListener(this).setDialogKeyListener(this);
    }

    /**
     * 获取 TitleBarBuilder
     *
     * @return TitleBarBuilder
     */
    protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
        return new TitleBarLayout.TitleBarBuilder(this).setTitleBarStyle(new DefaultTitleBarStyle(this))
                .setStyleName("default");
    }

    /**
     * 默认标题栏样式就绪
     *
     * @param titleBar {@link #defaultTitleBarStyle}
     */
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBar) {
    }

    /**
     * 非默认样式的 TitleBar 就绪，可以配置 TitleBar 布局
     *
     * @param titleBar 标题栏 View
     */
    protected void onTitleBarReady(View titleBar) {
    }

    /**
     * Subclasses return true to get the loading, empty and error states.
     */
    protected boolean useBaseLayout() {
        return false;
    }

    protected boolean useTitleBar() {
        return true;
    }

    /**
     * When true, onCreate colours the status bar with getStatusBarColor() and picks the icon shade
     * from its luminance.
     */
    protected boolean useStatusBarTint() {
        return false;
    }

    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    public void showLoading() {
        setLoadingMessage(true, null);
    }

    public void setLoading(boolean show) {
        setLoadingMessage(show, null);
    }

    /**
     * Like every state method below, this needs baseLayout. Without useBaseLayout it only logs an
     * error, and nothing is shown.
     */
    public void setLoadingMessage(boolean show, String message) {
        if (baseLayout != null)
            baseLayout.showLoading(show, message);
        else
            LogUtil.e("Cydetec", tag + " --> 请确定是否打开了BaseLayout的开关");
    }

    public void showEmpty() {
        showEmptyMessage("亲~暂无数据");
    }

    public void showEmptyMessage(CharSequence description) {
        if (baseLayout != null)
            baseLayout.showEmpty(description);
        else
            LogUtil.e("Cydetec", tag + " --> 请确定是否打开了BaseLayout的开关");
    }


    public void showNetworkError() {
        showErrorMessage("网络开小差");
    }

    public void showErrorMessage(String message) {
        showErrorWithRetry(message, "点击重试");
    }

    public void showErrorWithRetry(String message, String retry) {
        if (baseLayout != null)
            baseLayout.showError(message, retry);
        else
            LogUtil.e("Cydetec", tag + " --> 请确定是否打开了BaseLayout的开关");
    }

    public void showContent() {
        if (baseLayout != null)
            baseLayout.showContent();
        else
            LogUtil.e("Cydetec", tag + " --> 请确定是否打开了BaseLayout的开关");
    }

    @Override
    public void onEmptyClick() {
    }

    @Override
    public void onRetryClick() {
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The theme must be set before super.onCreate creates the window, or it does not take
        // effect on that window.
        if (PluginUtils.isPlugin()) {
            setTheme(R.style.AppTheme);
        }

        if (useStatusBarTint() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Luminance of 0.5 or more selects dark status-bar icons. For example, Color.WHITE
            // gives 1.0 and sets the light-status-bar flag. The default Color.TRANSPARENT has
            // black RGB, gives 0, and keeps light icons.
            if (ColorUtils.calculateLuminance(getStatusBarColor()) >= 0.5) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getStatusBarColor());
        }

        // The window flags and status-bar colour are applied before super.onCreate.
        super.onCreate(savedInstanceState);
        hostContext = this;
        ActivityStack.push(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // In plugin mode the fragment state is stripped from the bundle, so a restored activity
        // does not recreate fragments from it.
        if (PluginUtils.isPlugin()) {
            removeFragmentState(outState);
        }
    }

    /**
     * Removes both the framework key and the support-library key. Each is checked separately
     * because either may be absent.
     */
    protected void removeFragmentState(Bundle outState) {
        if (outState.containsKey("android:fragments")) {
            outState.remove("android:fragments");
        }
        if (outState.containsKey("android:support:fragments")) {
            outState.remove("android:support:fragments");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The view is inflated with a null parent, so the XML root's layout params are not
        // resolved against a parent before the view is wrapped.
        View view = getWindow().getLayoutInflater().inflate(layoutResID, null);
        applyLayout(view);
    }

    @Override
    public void setContentView(View view) {
        applyLayout(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
        MainThreadTasks.cancelByTag(tag);
        // Requests are tagged with this instance's identity hash as a string, so only this
        // instance's requests are dropped. Other screens of the same class keep theirs.
        RequestManager.getInstance().removeAllTagged(String.valueOf(System.identityHashCode(this)));
        KeyboardUtil2.release(this);
    }

    @Override
    public boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is registered again on the next resume, so it never stays registered across
        // a pause.
        if (logoutReceiver != null) {
            unregisterReceiver(logoutReceiver);
        }
    }

    /**
     * Unchecked cast. If the found view is not of the assigned type, a ClassCastException is
     * thrown at the caller's assignment.
     */
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending entry is stored when requestPermission sends the user to the system settings.
        // On return it is checked once, exactly one of its callbacks runs, and it is cleared so it
        // cannot fire again.
        if(PermissionHelper.getPending() != null) {
            PendingPermission pendingPermission = PermissionHelper.getPending();
            if(PermissionHelper.hasPermission(this, pendingPermission.getPermission())) {
                pendingPermission.getCallback().onGranted();
            } else {
                pendingPermission.getCallback().onDenied();
            }
            PermissionHelper.clearPending();
        }


        registerSystemReceiver();
    }

    public IRouter routeUri(Uri uri) {
        return Router.create(uri);
    }

    public IRouter routeToPath(String path) {
        return Router.create(path);
    }

    /**
     * Reads the framework field mIndex by reflection. A value of -1 means not added, and any
     * reflection failure falls back to Fragment.isAdded().
     */
    protected boolean isFragmentAdded(Fragment fragment) {
        // A null fragment is reported as not added.
        if (fragment != null) {
            try {
                Field field = Fragment.class.getDeclaredField("mIndex");
                field.setAccessible(true);
                int mIndex = (int) field.get(fragment);
                return mIndex != -1;
            } catch (Exception e) {
                LogUtil.w(tag, e.getMessage(), e);
                return fragment.isAdded();
            }
        }
        return false;
    }

    protected boolean isTopOfTask() {
        // Plugin mode always counts as top. Otherwise the class name is compared, ignoring case,
        // with the top activity of the first task that getRunningTasks(1) returns. An empty or
        // null result gives false.
        if (PluginUtils.isPlugin()) {
            return true;
        }

        String clsName = this.getClass().getName();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks != null && tasks.size() > 0 && clsName.equalsIgnoreCase(tasks.get(0).topActivity.getClassName());
    }

    /**
     * Asks for the permissions and answers the grant callback of the screens that take it in that
     * form (IPermissionGrant): success only when every one is granted.
     */
    public void requestPermission(String[] permissions, final com.cydetec.zhidao.base.permission.interfaces.IPermissionGrant grant) {
        requestPermissionsWithCallback(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                // A null grant makes both outcomes no-ops.
                if (grant != null) {
                    grant.onGrantedSuccess();
                }
            }

            @Override
            public void onDenied() {
                if (grant != null) {
                    grant.onGrantedFailed();
                }
            }
        });
    }

    /**
     * Two paths are taken depending on PermissionHelper.isXiaomiAtLeast19(). When it is true and
     * the permission is missing, a dialog offers the settings page, and the answer arrives later
     * through onResume. Otherwise a runtime request is made. In both paths a permission that is
     * already held reports onGranted at once, and a null callback is never called.
     */
    public void requestPermission(String tips, final String permission, final PermissionCallback callback) {
        if(PermissionHelper.isXiaomiAtLeast19()) {
            if(!PermissionHelper.hasPermission(BaseActivity.this, permission)) {
                // When the permission is already held, no dialog is shown and the grant is
                // reported directly.
                CommonDialog dialog = new CommonDialog(BaseActivity.this);
                dialog.setTitle("提示");
                dialog.setContent(String.format("请先开启%s权限", tips));
                dialog.setConfirmButton("去设置", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The pending entry is recorded before leaving for settings so that
                        // onResume finds it when the user comes back.
                        PermissionHelper.setPending(permission, callback);
                        PermissionHelper.openPermissionSettings(BaseActivity.this);
                    }
                });
                dialog.setCancelButton("关闭", new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        // Closing the dialog counts as a denial.
                        if(callback != null) {
                            callback.onDenied();
                        }
                    }
                });
                dialog.show();
            } else if(callback != null) {
                callback.onGranted();
            }
        } else {
            // On other devices the given permission is requested. If it is already granted, the
            // callback reports it as granted.
            if(!PermissionHelper.checkPermission(BaseActivity.this, permission)) {
                // This path checks with checkPermission, while the other path checks with
                // hasPermission.
                requestPermissionsWithCallback(new String[] {permission}, new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        if(callback != null) {
                            callback.onGranted();
                        }
                    }

                    @Override
                    public void onDenied() {
                        if(callback != null) {
                            callback.onDenied();
                        }
                    }
                });
            } else if(callback != null) {
                callback.onGranted();
            }
        }

    }

}

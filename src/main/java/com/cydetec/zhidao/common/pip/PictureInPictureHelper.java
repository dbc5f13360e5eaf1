/*
 * Drives an Activity's picture-in-picture window for media playback. enterPipMode checks the
 * picture-in-picture app-op and then does one of two things: it asks the user to grant the
 * permission, or it builds PictureInPictureParams with an aspect ratio and three remote actions
 * and enters the mode. Each action is a PendingIntent that broadcasts "media_control" with a
 * control_type extra. The receiver registered in the constructor maps that type to a
 * MediaControlListener callback and, for play and pause, rebuilds the actions so the middle button
 * toggles. Lifecycle callbacks track whether the host has stopped, and release, also run on
 * destroy, undoes the receiver, the observer and the service binding.
 */
package com.cydetec.zhidao.common.pip;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Rational;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import app.dialog3.CommonDialog;
import app.service.BinderService;
import com.cydetec.common.ui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The context passed in is cast to Activity in the constructor and elsewhere, so any other kind of
 * Context fails with ClassCastException on construction.
 */
public class PictureInPictureHelper implements ServiceConnection, LifecycleObserver {
    private Context context;
    private LifecycleOwner lifecycleOwner;
    /**
     * Null until enterPipMode runs with the permission granted, and updateActions does nothing
     * before then. Later calls reuse it, so the aspect ratio set on entry stays in the params
     * rebuilt by each action update.
     */
    private PictureInPictureParams.Builder paramsBuilder;
    private BroadcastReceiver receiver;
    private MediaControlListener listener;

    public interface MediaControlListener {
        void onStopClicked();

        void onNext();

        void onPlay();

        void onPauseClicked();
    }

    /**
     * The display size is captured once at construction and handed to ScreenUtil2 each time the
     * mode is entered, so a later rotation is not reflected.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Set before binding, so bindPipService binds at most once until release clears it again.
     */
    private boolean isServiceBound = false;

    /**
     * Read by updateActions to choose between the side icons for the left and right buttons.
     */
    private boolean isPlaying = false;

    public PictureInPictureHelper(Context ctx) {
        context = ctx;
        // The observer is registered only when the context is a LifecycleOwner. Otherwise
        // onDestroy never fires, release must be called by hand, and isStopped never changes.
        if (context instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) context;
            lifecycleOwner.getLifecycle().addObserver(this);
        }

        // Handles clicks on the picture-in-picture window's remote actions
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if ("media_control".equals(action) && listener != null) {
                    // With no extra, the type defaults to 0, which matches no case, so the
                    // broadcast is ignored.
                    int type = intent.getIntExtra("control_type", 0);
                    switch (type) {
                        // Control type 1 is play: the middle button is redrawn with the play icon
                        // and rewired to send type 2, so its next tap pauses. Case 2 mirrors this
                        // and rewires the button to send type 1. The actions are rebuilt before
                        // the listener runs.
                        case 1:
                            updateActions(getPlayIcon(), "", 2, 2);
                            listener.onPlay();
                            break;
                        case 2:
                            updateActions(getPauseIcon(), "", 1, 1);
                            listener.onPauseClicked();
                            break;
                        case 3:
                            listener.onNext();
                            break;
                        case 4:
                            listener.onStopClicked();
                            break;
                    }
                }
            }
        };
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED. Earlier versions have
        // no such flag and use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ((Activity) context).registerReceiver(receiver, new IntentFilter("media_control"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            ((Activity) context).registerReceiver(receiver, new IntentFilter("media_control"));
        }

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Runs only on API 31 and above. The service is started first and then bound with
     * BIND_AUTO_CREATE, and it stays bound to this helper until release unbinds it.
     */
    private void bindPipService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || isServiceBound) return;

        isServiceBound = true;
        Intent intent = new Intent(context, BinderService.class);
        context.startService(intent);
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * The binder is not used. The connection exists only to keep the service bound.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Returns null below API 23 or for a null or empty string. Otherwise it decodes the Base64
     * text and wraps the bytes with Icon.createWithData.
     */
    private Icon createIconFromBase64(String base64) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || TextUtils.isEmpty(base64)) return null;

        byte[] data = Base64.decode(base64, Base64.NO_WRAP);
        return Icon.createWithData(data, 0, data.length);
    }

    private Icon getForwardIcon() {
        String base64 = "iVBORw0KGgoAAAANSUhEUgAAADAAAAA5CAYAAABwDahPAAAAAXNSR0IArs4c6QAAAoFJREFUaEPtmslqFUEUhr/fhe/gOwg+hwuz8AFcOWWjcQBB4owQMYrTWkWcQARxERQc9iqOuFLjsFBQ1I0TOJScUCU3oW+6b+yhDtxe3UVx+//qdP1V55wSTp4QwmJgL7AqSj4D7JQT/YQQJoBtc/Qe+AcQQrDfI8Ay4ClwRdLvXABDCG+BJXP0vOsFuAys7BnwAFgt6X4OECGEUKRjBiCEsByYKhhgETgy861J37oEKQPYDuyfR+BLYFTS9a4gygB2A7sqiDsLbJb0ocLYWofUBWCiPkYIs7HWnjoBkugbwDpJ021QNAFgur8D9vkdlvSrSZCmAJLmh8AaSfeagmgawHSb5R6Nlvu1bpA2AJLmV9Fyr9UJ0SZA0n0eGKvLcrsAMJBPwBZJp/83Gl0BJN03o+W+WChI1wDJcvcAhxZiuTkApMl/FC337iDRyAnAdP8BjgHjkipZbm4AafLfRMstOsrPClCuAEnkRWCjpPf9PqvcAZLlbpV0qgjCA0DSfRtYK+l5L4gnANP9I5ZQDibL9QaQJv9xtNw7XgGS5Z4ANhStjVSVqJoTD7L3tDJ2CNDKNM/zkmEEhhEonwE7+Ll1oSexwOxuH7CdeB9gO/FPC5KnjczOQlbxe+btLPQZsNPoSY+nUbf5gNuMzKzxeMyJv5Q7aV6L2G1Vwkrx1ued9FgXuhWtcVaaWOXTSWO62gdc10YvxFJJLQ3BNiPwGlgvyV1/wDo0Vi7cUbVcmNMacNsjc92ldNsndt2pPwdsqqtxV+ciHo8ZUL//tNapWWO2t1VWAFcL1Lu5L7QIuOT2xlZMmg3CIrEUsKrwlKs7c4MsqC7Glt5a7ELUIO/sd2/0L8OKDGJU+gUaAAAAAElFTkSuQmCC";
        return createIconFromBase64(base64);
    }

    private Icon getPlayIcon() {
        String base64 = "iVBORw0KGgoAAAANSUhEUgAAADMAAAA8CAYAAADL94L/AAAAAXNSR0IArs4c6QAAAVVJREFUaAXtmkEOwjAQAxvO8AAeyLP6FO79QF/S3suu1J6qQGyEC8iRIhBd17uecEvXrWtZlhL7FnuIPa07v+dvZas74jP91z5e9xaF19j32LWVz64HDdLeWzSZUz8bZBswa6SE4N5CkMeodd2UdKIprLcQ5DlsXYN4GKi3PGJTNHhubHIupVwaa98ug3tLJIhrDCP736C9nZBBvr3Ww3wrIZMxGUECPmaCkCkLk6FiE4hMRhAyZWEyVGwCkckIQqYsTIaKTSAyGUHIlIXJULEJRCYjCJmyMBkqNoHIZAQhUxYmQ8UmEJmMIGTKwmSo2AQikxGETFmYDBWbQGQygpApC5OhYhOITEYQMmVhMlRsAtHfkZmB0JBa4LXVUsRvTjJj9VX7B0jtXo3/gviNOUwPeCC1wGurpYhf38XVwf+5CpyZxEDtF6GrIX7mAdXbSuinr88/AEKIlA1pP5OVAAAAAElFTkSuQmCC";
        return createIconFromBase64(base64);
    }

    private Icon getPauseIcon() {
        String base64 = "iVBORw0KGgoAAAANSUhEUgAAADMAAAA8CAYAAADL94L/AAAAAXNSR0IArs4c6QAAAuFJREFUaAXtmrtu1EAUhmMEDRRQRAKERAqqIBEokChZXoCCDgl6SAQ0FAkPABS0eQGgBhEqqt0WAQVCBJSCi6DgUpCGRAkKy/dDJrGceDVee+wzFkc665nZmd3/85mdPbZnZKRFlmRZ+v3+ftrG8V/4QpIk37N9zNeBOITP4b9xZ2sU1HbSPIATiNgO/gPPM0HN4vvcGJNHBO7FP+E+9oVOF0yCSBTi7vhQZPp0qet3ZcsQtZAR6ltdpeMtfLcZIsSs+KrP6feB9rMmgHIEDtP8iEFjjUINo3rAmJ+8N43vagRqgLAyb80zuFM7UBnFHmPv0UcZRT3mIahsF/0ZT+I7ghOVVVpg/DP6Bk2Lwp+tzXAI5ClA4dKiAme2yq5B0qJECjdPXu2lHt84yWXGmyq+uc5ptp3eDo0vOZ838dJpUdORSQN+pHKVKM2lG4uULcE43YIRlOAKWdPTbDuxSlqVQRROiyxGJg2ohUELRC/dmFe2GJm0Vl0AdomSV1pkHcaB6VL9LVAD0yLr08zBpI/PqVxi6r1IN6ocI4x0r+DnAXqoirNYYaR/DT8H0Mb/UswwAnoFzIQKslgWgH9qt74eY1E47ZpjhxHH4TbB7GkTzDsHE/sC8BmQIywCqwKK/TdzzYHEDKMHYVOAPBCEs52uENExN52JaZotcsKn8FNEZEtepmDEEpn7aL0OxFeJzjPrMK24OFvi7N/AjxONXl4ksu0WI/MYkVeAKHxDwxJM6VtNFlYz/Wfcxo8SjY1rk+wU8qk3HZkeIqO/Pasl9iKROINXcp/5b+S4uKnTgu70qHOaKQ25TCR0DGM1hKU1jwG97kRWFqZAkWnFo3NtapjBo9/UYGK7yXLJqWZqI9DrIWFMbtHSw9Gi1mWAyc1zBxGm5/I+FuT5fWVLsz4IihP44gCaoGlIpTDrQOPA3MX1W0jbEypB97xUBZNkPwjho7QdwHUP9z251Ldsn//1Gs7AH8nA9iVM8HNMAAAAAElFTkSuQmCC";
        return createIconFromBase64(base64);
    }

    private Icon getRewindIcon() {
        String base64 = "iVBORw0KGgoAAAANSUhEUgAAADAAAAA5CAYAAABwDahPAAAAAXNSR0IArs4c6QAAArBJREFUaEPtmjvPDUEYx38jQeNaIS8ShUvcOiEInSiExO0DuMalULjz4i3cG3FL0FArfA6RKBQ+gEi0CgoR+csjc2QzWWfPeHd2dsQ05yS7Z/f/n+fMb2aeZxy+SVoH3APWAu+AU865N4Prff10JkzSAuA9MKci9DOw0jn3qa/iTdfAwBHgSY3Qo865p30xIGkJsA/4Brxyzn0YGLgGXK0ROuGcs2tZm6RpwEXgAmDfrX0BtvfegKTNwDNgRU0vvu6tAUmzgduA/b1/6axp33tpQNJu4CFgcBnaemVA0hjwCNjVJHxwvRcGJJmOY8BNYNao4qsYzUYhSasAQ/XGGOHZIyBpukfj+Qoaoz1k+QtJ2uJ7fXm04uAHnRqQZEsVQ+PhIWiM8tSZAUl7gQfA/CiFuTEqaaFH4842hScfxJKmVNA4M4X4ZBiVtNqvXzakEp4kAh6Nl4FzwNTU4luNgKStHo3LuhDeWgQ8Gu8CB9tCY0wHTAqjkmx3dL9tNCY3IGkR8BjYEfOyFPdGRcCj8QRwA5iRQlDsM0c2IGmNR+P62JekvL/RAHALGAfOdIXGGMNNBp4Dm4ClMQ/t8t4mA8qBxpgOaDIQ86ws9/43kKXbKy9tikDxY+CFzxYUS6EJPw9cAU6XOA/8zk4XOxNX0+t+LXQSuF7cWqhKm2JXoyEyJe33+4F5uXDahNHGCo2kuYDtyA7kWHZM2sCg54vdEwdjwxK2tvQ+2xVyW4tAYKTMvFBgwjJzx/32s6zMXGCkzNxoDXLLzE4H0bD6wB3gUFvITTKImya1Yis0Nci9BFiN7K8TwVkiEBgps0oZmCi3ThwYKbNSX4PcPb4gWNZZiSAao5xW+ZF9EI+A3GHnhd723oAZ/MOJra/AttLOzC0GbHxYe+mc+/hvnFr0YSry3OhPIo7Yg8r9N4wAAAAASUVORK5CYII=";
        return createIconFromBase64(base64);
    }

    private Icon getActiveSideIcon() {
        String base64 = "iVBORw0KGgoAAAANSUhEUgAAADAAAAA5CAYAAABwDahPAAAABGdBTUEAALGPC/xhBQAAACBjSFJNAAB6JgAAgIQAAPoAAACA6AAAdTAAAOpgAAA6mAAAF3CculE8AAAAUGVYSWZNTQAqAAAACAACARIAAwAAAAEAAQAAh2kABAAAAAEAAAAmAAAAAAADoAEAAwAAAAEAAQAAoAIABAAAAAEAAAAwoAMABAAAAAEAAAA5AAAAAMT6IGMAAAFZaVRYdFhNTDpjb20uYWRvYmUueG1wAAAAAAA8eDp4bXBtZXRhIHhtbG5zOng9ImFkb2JlOm5zOm1ldGEvIiB4OnhtcHRrPSJYTVAgQ29yZSA1LjQuMCI+CiAgIDxyZGY6UkRGIHhtbG5zOnJkZj0iaHR0cDovL3d3dy53My5vcmcvMTk5OS8wMi8yMi1yZGYtc3ludGF4LW5zIyI+CiAgICAgIDxyZGY6RGVzY3JpcHRpb24gcmRmOmFib3V0PSIiCiAgICAgICAgICAgIHhtbG5zOnRpZmY9Imh0dHA6Ly9ucy5hZG9iZS5jb20vdGlmZi8xLjAvIj4KICAgICAgICAgPHRpZmY6T3JpZW50YXRpb24+MTwvdGlmZjpPcmllbnRhdGlvbj4KICAgICAgPC9yZGY6RGVzY3JpcHRpb24+CiAgIDwvcmRmOlJERj4KPC94OnhtcG1ldGE+CkzCJ1kAAABHSURBVGgF7dABDQAAAMKg909tDjeIQGHAgAEDBgwYMGDAgAEDBgwYMGDAgAEDBgwYMGDAgAEDBgwYMGDAgAEDBgwYMGDgYGAq+QABUDliIgAAAABJRU5ErkJggg==";
        return createIconFromBase64(base64);
    }

    /**
     * Reads the picture-in-picture app-op for this app's uid and package, and only MODE_ALLOWED
     * counts as granted. Below API 26 the answer is always false. From API 29 it calls
     * unsafeCheckOpNoThrow, because checkOpNoThrow is deprecated there.
     */
    public static boolean isPipPermissionGranted(Activity activity) {
        AppOpsManager appOpsManager = (AppOpsManager) (activity.getSystemService(Context.APP_OPS_SERVICE));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), activity.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } else {
            return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), activity.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }
    }

    private void onGrantPipPermission() {
        openPipSettings();
    }


    private static void showPipFailedToast() {
        ToastUtil.showToast("打开小窗播放失败");
    }

    public void setControlListener(MediaControlListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the system picture-in-picture settings screen for this package. If no activity handles
     * the intent, the exception is printed and swallowed, so the caller sees nothing happen.
     */
    public void openPipSettings() {
        try {
            Intent intent = new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true shows the play icon wired to type 2, and false shows the pause icon wired to type 1.
     * These are the same pairs the receiver sets after a tap.
     */
    public void updatePlaybackState(boolean isPlaying) {
        if (isPlaying) {
            updateActions(getPlayIcon(), "", 2, 2);
        } else {
            updateActions(getPauseIcon(), "", 1, 1);
        }
    }

    /**
     * Builds three RemoteActions in order. The left one sends type 4 (stop) with request code 3,
     * the middle one sends controlType with the given requestCode, and the right one sends type 3
     * (next) with request code 4. PendingIntents that differ only in extras count as the same
     * intent, so the distinct request codes (3, 4, and 1 or 2 for the middle) keep each button's
     * control_type. The params go to the Activity at once, which also refreshes a window already
     * in picture-in-picture mode, and the service bind follows.
     */
    public void updateActions(Icon icon, String title, int controlType, int requestCode) {
        if (paramsBuilder == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<RemoteAction> actions = new ArrayList<>();

            // PendingIntents must state their mutability when targeting API 31 and above, and
            // these never need changing after creation.
            int intentFlag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0;
            Intent intentStop = new Intent("media_control").putExtra("control_type", 4);
            PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 3, intentStop, intentFlag);
            // The left button's icon depends on isPlaying, yet its control type is always 4, so a
            // tap reaches onStopClicked.
            actions.add(new RemoteAction((isPlaying ? getActiveSideIcon() : getRewindIcon()), "", "", stopPendingIntent));

            Intent intent = new Intent("media_control").putExtra("control_type", controlType);
            PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, intentFlag);
            actions.add(new RemoteAction(icon, title, title, playPendingIntent));

            Intent intentNext = new Intent("media_control").putExtra("control_type", 3);
            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 4, intentNext, intentFlag);
            actions.add(new RemoteAction((isPlaying ? getActiveSideIcon() : getForwardIcon()), "", "", nextPendingIntent));

            paramsBuilder.setActions(actions);

            ((Activity) context).setPictureInPictureParams(paramsBuilder.build());
            bindPipService();
        }
    }


    /**
     * Runs only above API 26, so API 26 itself and anything lower get the unsupported toast at the
     * end. Without the permission, a dialog is shown and the mode is not entered. Its confirm
     * button opens the settings screen, and its cancel button shows the failure toast. A
     * RuntimeException while building or showing the dialog is logged and dropped.
     */
    public void enterPipMode(boolean isPlaying, Rational ratio) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            if (!isPipPermissionGranted((Activity) context)) {
                try {
                    CommonDialog.Builder builder = new CommonDialog.Builder(context);
                    builder.setTitle2("画中画权限未开启");
                    builder.setCanceledOnTouchOutside(false);
                    // The dialog is dismissed on a button click but not on an outside touch. Each
                    // button callback is responsible for what happens next.
                    builder.setDismissOnClick(true);
                    builder.setContent("授权画中画权限，退出页面后可继续观看视频");
                    builder.setConfirmButton("去开启", () -> onGrantPipPermission());
                    builder.setCancelButton("暂不开启", () -> showPipFailedToast());
                    builder.create().show();
                } catch (RuntimeException e) {
                    LogUtil.w("enterPictureInPictureMode", e.getMessage(), e);
                }
            } else {
                // Created once and kept, so actions and the ratio carry across later entries.
                if (paramsBuilder == null) {
                    paramsBuilder = new PictureInPictureParams.Builder();
                }
                paramsBuilder.setAspectRatio(ratio);
                // This must follow the builder creation, because updateActions returns early while
                // paramsBuilder is null. It also sets the params on the Activity before entry.
                updatePlaybackState(isPlaying);
                // onPipExited resets this screen size override.
                ScreenUtil2.setCustomScreenSize(screenWidth, screenHeight);
                ((Activity) context).enterPictureInPictureMode(paramsBuilder.build());
            }
        } else {
            ToastUtil.showToast("你的系统版本暂不支持小窗播放");
        }
    }

    /**
     * True between ON_STOP and the next ON_CREATE or ON_RESUME.
     */
    private boolean isStopped;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        isStopped = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        release();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        isStopped = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        isStopped = true;
    }

    /**
     * Clears the custom screen size set on entry. If the host has been stopped and not resumed
     * since, the Activity is finished. Otherwise it stays open.
     */
    public void onPipExited() {
        ScreenUtil2.resetCustomScreenSize();
        if (isStopped) {
            ((Activity) context).finish();
        }
    }

    /**
     * Walks this app's tasks and, from API 23, moves to the front every task whose top activity is
     * a class other than this context's. Tasks with no top activity are skipped, and below API 23
     * nothing moves. Any exception is swallowed, which leaves the tasks as they were.
     */
    public void bringAppToFront() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> list = am.getAppTasks();
            for (ActivityManager.AppTask task : list) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (info.topActivity == null) continue;
                    String activityName = info.topActivity.getClassName();
                    if (!TextUtils.isEmpty(activityName) && !activityName.equals(context.getClass().getName())) {
                        task.moveToFront();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters the receiver, stops observing the lifecycle and, on API 31 and above, unbinds
     * the service if it is bound. The receiver and owner are then nulled, so later calls find them
     * null.
     */
    public void release() {
        ((Activity) context).unregisterReceiver(receiver);
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && isServiceBound) {
            isServiceBound = false;
            context.unbindService(this);
        }

        receiver = null;
        lifecycleOwner = null;
    }
}

/*
 * Shows a draggable floating overlay with system and app memory figures, refreshed once on
 * creation and then every two seconds by a Handler loop. addToWindow must run before any touch,
 * setScreenX or adsorb call, because it sets the windowManager and layout params those use. A drag
 * is taken over from child views in onInterceptTouchEvent, continues in onTouchEvent, and on
 * release the view animates its x offset to the nearer side through getScreenX and setScreenX. The
 * close button ends the refresh loop and stops DebugService.
 */
package com.cydetec.common.vr.floatview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.cydetec.common.vr.base.R;
import com.cydetec.common.vr.util.MemoryUtils;

import java.util.Map;

class DebugWindow extends LinearLayoutCompat {
    TextView sysTotal;
    TextView sysAvail;
    TextView appMax;
    TextView appTotal;
    TextView appAvail;
    TextView appTotalUsed;
    TextView appJava;
    TextView appNative;
    TextView appGraphics;
    TextView appCode;
    TextView appStack;
    TextView appOther;
    WindowManager windowManager;
    /**
     * dx/dy hold the last raw touch position used for dragging; dx1/dy1 are a separate copy used
     * only to decide interception, so the two handlers keep separate baselines.
     */
    float dx;
    float dy;
    float dx1;
    float dy1;
    private int screenX;
    /**
     * Set in addToWindow and changed in place by dragging and animation; the code treats x and y
     * as offsets from the screen centre, hence the plus-or-minus (half screen minus half view)
     * limits.
     */
    private WindowManager.LayoutParams param_lock_bt;
    private int screenW;
    private int screenH;
    Handler handler;
    private String url;
    private static final String TAG = "LockBotton";
    private boolean firstAdsorb = true;
    private OnLockCallback callback;


    public DebugWindow(Context context) {
        super(context);
        init();
    }

    public DebugWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 吸附效果
     */
    private void adsorb() {
        // Snaps to whichever side the view is on: with screenW 1080 and width 550 the limit is 540
        // - 275 = 265, so x = -40 animates to -265 and x = 0 to 265. ObjectAnimator finds
        // getScreenX and setScreenX by the property name, so renaming them breaks the animation.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "screenX", param_lock_bt.x < 0 ? -(screenW / 2 - getWidth() / 2) : screenW / 2 - getWidth() / 2);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(firstAdsorb ? 600 : 200); // 如果是第一次显示的吸附，实现渐进效果
        animator.start();
        firstAdsorb = false;
    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 200 dp at density 2.75 is 550, plus 0.5 truncates to 550.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @SuppressLint("HandlerLeak")
    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching so that addView below can impose a fixed 200 x 400 dp size
        // instead of the layout root's own parameters.
        View contentView = inflater.inflate(R.layout.cl_layout_memory_tip, this, false);
        addView(contentView, dpToPx(getContext(), 200), dpToPx(getContext(), 400));
        contentView.findViewById(R.id.closeBt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopService();
            }
        });
        contentView.findViewById(R.id.refreshBt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dumpMemory();
            }
        });
        sysTotal = contentView.findViewById(R.id.sysTotalMemory);
        sysAvail = contentView.findViewById(R.id.sysAvaiMemory);
        appMax = contentView.findViewById(R.id.appMaxMemory);
        appTotal = contentView.findViewById(R.id.appTotalMemory);
        appAvail = contentView.findViewById(R.id.appAvaiMemory);
        appTotalUsed = contentView.findViewById(R.id.appTotalUsedMemory);
        appJava = contentView.findViewById(R.id.appJavaMemory);
        appNative = contentView.findViewById(R.id.appNativeMemory);
        appGraphics = contentView.findViewById(R.id.appGraphicsMemory);
        appCode = contentView.findViewById(R.id.appCodeMemory);
        appStack = contentView.findViewById(R.id.appStackMemory);
        appOther = contentView.findViewById(R.id.appOtherMemory);
        dumpMemory();
        // 每两秒刷新一次内存信息
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each handled 10010 message reschedules itself 2000 ms later, so the loop runs
                // until stopService clears pending messages. The no-argument Handler binds to the
                // looper of the thread running init, so the view must be built on a looper thread
                // such as the main one.
                if (msg.what == 10010) {
                    dumpMemory();
                    handler.sendEmptyMessageDelayed(10010, 2000);
                }
            }
        };
        // The first refresh already ran synchronously above, so the next comes two seconds later.
        handler.sendEmptyMessageDelayed(10010, 2000);
    }

    @SuppressWarnings("deprecation")
    private void dumpMemory() {
        // Requests a collection first so the Runtime heap figures below include as little dead
        // garbage as possible; it is only a request to the VM.
        Runtime.getRuntime().gc();
        Map<String, Double> runningMemory = null;
        // Below API 23 runningMemory stays null and the whole first block is skipped, leaving
        // those text views as inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            runningMemory = MemoryUtils.getRunningMemory(getContext());
        }
        if (runningMemory != null) {
            float maxHeap = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
            float allocate = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));// 已分配
            float free = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));//可用

            sysTotal.setText("最大内存：" + MemoryUtils.getSystemTotalMemorySize(getContext()));
            sysAvail.setText("可用内存：" + MemoryUtils.getSystemAvailableMemorySize(getContext()));

            appMax.setText("最大可分配内存：" + String.format("%.1f", maxHeap) + "MB");
            appTotal.setText("已分配内存：" + String.format("%.1f", allocate) + "MB");
            appAvail.setText("可用内存：" + String.format("%.1f", free) + "MB");

            appTotalUsed.setText("已用内存：" + String.format("%.1f", runningMemory.get("total")) + "MB");
            appJava.setText("java内存：" + String.format("%.1f", runningMemory.get("java")) + "MB");
            appNative.setText("native：" + String.format("%.1f", runningMemory.get("native")) + "MB");
            appGraphics.setText("graphics：" + String.format("%.1f", runningMemory.get("graphics")) + "MB");
            appCode.setText("code：" + String.format("%.1f", runningMemory.get("code")) + "MB");
            appStack.setText("stack：" + String.format("%.1f", runningMemory.get("stack")) + "MB");
            appOther.setText("other：" + String.format("%.1f", runningMemory.get("other")) + "MB");
        }

        // Debug.MemoryInfo reports PSS in kilobytes, so dividing by 1024 gives MB; when available,
        // this text replaces the "other" line written above.
        Debug.MemoryInfo memoryInfo = MemoryUtils.getMemoryInfo(getContext());
        if (memoryInfo != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(String.format("TotalPss: %.2f", memoryInfo.getTotalPss() * 1.0 / 1024));
            builder.append(String.format("\nnativePss: %.2f", memoryInfo.nativePss * 1.0 / 1024));
            builder.append(String.format("\notherPss: %.2f", memoryInfo.otherPss * 1.0 / 1024));
            builder.append(String.format("\ngetTotalPrivateDirty: %.2f", memoryInfo.getTotalPrivateDirty() * 1.0 / 1024));
            appOther.setText(builder);
        }
    }

    private void stopService() {
        // Clearing all pending messages ends the two-second loop, because each refresh reschedules
        // itself only from handleMessage.
        handler.removeCallbacksAndMessages(null);
        getContext().stopService(new Intent(getContext(), DebugService.class));
    }

    private void updateScreenWH(WindowManager windowManager) {
        screenW = windowManager.getDefaultDisplay().getWidth();
        screenH = windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * 添加到窗口管理器
     */
    public void addToWindow() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        updateScreenWH(windowManager);
        this.windowManager = windowManager;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        param_lock_bt = params;
        // Both overlay types need the draw-over-other-apps permission; TYPE_APPLICATION_OVERLAY is
        // required from API 26, TYPE_PHONE is used below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so key events and the input method keep going to the window behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSPARENT;
        // getWidth() is still 0 before the first layout, so with screenW 1080 the initial x is
        // -540 rather than the edge value adsorb would use.
        params.x = -(screenW / 2 - getWidth() / 2);
        windowManager.addView(this, param_lock_bt);
    }


    /**
     * 获取X轴位置
     */
    public int getScreenX() {
        screenX = param_lock_bt.x;
        return screenX;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Seeding dx/dy here matters: once this method intercepts, onTouchEvent never sees
                // the ACTION_DOWN, and its first ACTION_MOVE measures from this position.
                dx1 = event.getRawX();
                dy1 = event.getRawY();
                dx = event.getRawX();
                dy = event.getRawY();
                updateScreenWH(windowManager);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A per-event delta, not distance from the down point, so a slow drag of under 4
                // px per event is never intercepted.
                dx1 = event.getRawX() - dx1;
                dy1 = event.getRawY() - dy1;
                // 误差精度
                if (Math.abs(dx1) > 4 || Math.abs(dy1) > 4) {
                    dx1 = event.getRawX();
                    dy1 = event.getRawY();
                    // Returning true takes the gesture from child views such as the buttons; later
                    // events go to onTouchEvent.
                    return true;
                }
                dx1 = event.getRawX();
                dy1 = event.getRawY();
                break;
            }
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                updateScreenWH(windowManager);
                dx = event.getRawX();
                dy = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Delta since the previous event; moves of 3 px or less are dropped rather than
                // accumulated, because the baseline is reset below either way.
                dx = event.getRawX() - dx;
                dy = event.getRawY() - dy;
                // 误差精度
                if (Math.abs(dx) > 3 || Math.abs(dy) > 3) {
                    float newX = param_lock_bt.x + dx;
                    float newY = param_lock_bt.y + dy;
                    // Each axis is clamped on its own: with a limit of 265, x = 260 and dx = 10
                    // gives 270, so x stays put while y may still move.
                    if (Math.abs(newX) <= screenW / 2 - getWidth() / 2)
                        param_lock_bt.x = (int) newX;
                    if (Math.abs(newY) <= screenH / 2 - getHeight() / 2)
                        param_lock_bt.y = (int) newY;
                    windowManager.updateViewLayout(this, param_lock_bt);
                }
                dx = event.getRawX();
                dy = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                adsorb();
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 从窗口管理器中删除自身
     */
    public void removeFromWindow() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(this);
    }


    public interface OnLockCallback {
        void onLock();

        void onUnlock();
    }

    public void setCallback(OnLockCallback callback) {
        this.callback = callback;
    }

    /**
     * Called on each animation frame by adsorb as well as directly, and needs addToWindow to have
     * run so param_lock_bt and windowManager are set.
     */
    public void setScreenX(int screenX) {
        this.screenX = screenX;
        param_lock_bt.x = screenX;
        windowManager.updateViewLayout(this, param_lock_bt);
    }
}

/*
 * Process-wide singleton that, once init is given the Application, follows every activity's
 * lifecycle to time its first render and keep ActivityStack in step. On create it calls markDown
 * and attaches a one-shot pre-draw listener to the content view; on resume it calls markStart; the
 * first pre-draw calls markEnd and detaches itself. A map keyed by activity holds each listener so
 * that a stop before the first draw can detach it early. Destroy drops the map entry and removes
 * the activity from the stack.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

import app.crash.CrashHandler;
import app.stack.ActivityStack;
import app.timing.TimingRegistry;

/**
 * <p>
 * UI渲染跟踪，在适当的时机启动或关闭耗时统计
 */
public class ViewTracker {

    /**
     * Volatile, so a thread that sees a non-null instance also sees a fully constructed object in
     * the double-checked lock below.
     */
    private static volatile ViewTracker instance;

    private ViewTracker() {
    }

    public static ViewTracker getInstance() {
        if (instance == null) {
            // 双重检查锁
            // 目的是为了减少对锁的争用
            // 在获得锁的过程中，先测试实例是否已经创建了。并且也不需要额外的同步了
            synchronized (ViewTracker.class) {
                if (instance == null) {
                    instance = new ViewTracker();
                }
            }
        }
        return instance;
    }

    private void registerCallbacks(Application application) {
        // 但是也有这个风险，View.getViewTreeObserver的draw方法也有可能失效，导致耗时无法移除，内存泄漏。
        final Map<Activity, ViewTreeObserver.OnPreDrawListener> listeners = new HashMap<>();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStack.getInstance().addActivity(activity);
                final String name = activity.getComponentName().getClassName();
                TimingRegistry.getInstance().markDown(name);
                final View view = activity.findViewById(android.R.id.content);
                // 启动耗时统计
                final ViewTreeObserver.OnPreDrawListener[] holder = new ViewTreeObserver.OnPreDrawListener[]{null};
                holder[0] = () -> onFirstDraw(name, view, holder);
                // Stored so that onActivityStopped can detach the listener if the activity stops
                // before its first draw.
                listeners.put(activity, holder[0]);
                view.getViewTreeObserver().addOnPreDrawListener(holder[0]);
            }

            private static boolean onFirstDraw(String name, View view, ViewTreeObserver.OnPreDrawListener[] holder) {
                // 关闭耗时统计
                TimingRegistry.getInstance().markEnd(name);
                // 稳妥策略是，继续放行
                view.getViewTreeObserver().removeOnPreDrawListener(holder[0]);
                // Returning true lets the current frame draw; the listener has already been
                // removed, so later frames do not call markEnd again.
                return true;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                final String name = activity.getComponentName().getClassName();
                TimingRegistry.getInstance().markStart(name);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // 取消也不是非常可靠，因为整体是onCreated > onResume > draw
                // 首次draw 之前，这个OnDrawListener 是不生效的。
                // 那就有可能先Stop，然后再draw，统计到错误的数据
                final View view = activity.findViewById(android.R.id.content);
                // This removes the listener that was added for this activity.
                final ViewTreeObserver.OnPreDrawListener listener = listeners.remove(activity);
                // Null when the entry is already gone, for example on a second stop of the same
                // activity with no new create in between.
                if (listener != null) {
                    view.getViewTreeObserver().removeOnPreDrawListener(listener);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.getInstance().removeActivity(activity);
                // Drops any entry still left, so the map does not keep a reference to a destroyed
                // activity.
                listeners.remove(activity);
            }
        });
    }

    public void init(Application context) {
        // Each call registers another full set of callbacks and installs another CrashHandler, so
        // calling init twice doubles every lifecycle hook.
        registerCallbacks(context);
        final CrashHandler crash = new CrashHandler();
        crash.install();
    }

}

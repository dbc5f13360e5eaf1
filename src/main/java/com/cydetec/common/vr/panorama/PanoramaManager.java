/*
 * Turns gyroscope readings into pan offsets for NativeVRView instances through one shared
 * instance. Views are tracked with an active flag that is true only while the Activity hosting
 * them is registered. register and unregister flip those flags and start or stop listening to the
 * gyroscope. Each gyroscope event moves every active view by angular rate times the time since the
 * previous event.
 */
package com.cydetec.common.vr.panorama;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.cydetec.common.vr.view.NativeVRView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanoramaManager implements SensorEventListener {

    private static final String TAG = "PanoramaManager";
    // Create a constant to convert nanoseconds to seconds.
    private static final float NS2S = 1.0f / 1000000000.0f;
    // 上一次陀螺仪事件的时间戳
    private long mEndTimestamp;
    private SensorManager sensorManager;
    /**
     * True when the view's Activity, found through its context or parents, is registered; only
     * views with true are moved.
     */
    private Map<NativeVRView, Boolean> mViewsMap = new HashMap<>();
    private List<Activity> mActivityList = new ArrayList<>();

    private double mMaxAngle = Math.PI / 2;
    private float mExtent = 1f;

    private PanoramaManager() {
    }

    /**
     * Walks up the parent chain to the first view whose context is an Activity, returning null
     * when the chain ends without one.
     */
    private Activity getActivityFromView(View view) {
        if (view.getContext() instanceof Activity) {
            return (Activity) view.getContext();
        } else if (view.getParent() instanceof View) {
            return getActivityFromView((View) view.getParent());
        } else {
            return null;
        }
    }

    private static class PanoramaManagerHolder {
        private static final PanoramaManager sGyroscopeManager = new PanoramaManager();
    }

    public static PanoramaManager getInstance() {
        return PanoramaManagerHolder.sGyroscopeManager;
    }

    /**
     * A view added before its Activity registers stays inactive until register runs for that
     * Activity.
     */
    public void addView(NativeVRView view) {
        if (mActivityList.contains(getActivityFromView(view))) {
            mViewsMap.put(view, true);
        } else {
            mViewsMap.put(view, false);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
            return;
        }
        // Move active views by angular velocity times elapsed time since the previous event
        if (mEndTimestamp != 0) {
            for (NativeVRView view : mViewsMap.keySet()) {
                if (mViewsMap.get(view)) {
                    // The rotation rate about the device y axis drives the horizontal offset, and
                    // the rate about the x axis, values[0], drives the vertical one.
                    float axisX = event.values[1];
                    // Gives the elapsed seconds: a 5,000,000 ns gap is 0.005 s, so 1 rad/s with
                    // extent 1 yields an offset of 1 × 0.005 × 2 × 1 = 0.01.
                    float pitchAngle = (event.timestamp - mEndTimestamp) * NS2S;
                    float offsetX = mExtent * pitchAngle * 2f * axisX;
                    float lateralAngle = (event.timestamp - mEndTimestamp) * NS2S;
                    float axisY = event.values[0];
                    float offsetY = mExtent * lateralAngle * 2f * axisY;
                    view.gyroMove(offsetX, offsetY);
                }
            }
        }
        // Recorded on every gyroscope event, so the first event after register, when this is zero,
        // only sets the baseline.
        mEndTimestamp = event.timestamp;
    }

    public void register(Activity activity) {
        mActivityList.add(activity);
        for (NativeVRView view : mViewsMap.keySet()) {
            for (Activity registeredActivity : mActivityList) {
                if (getActivityFromView(view) == registeredActivity) {
                    mViewsMap.put(view, true);
                }
            }
        }
        if (sensorManager == null) {
            // Fetched from the first registering Activity and reused until unregister clears it.
            sensorManager = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
        }
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_FASTEST);
        // Reset so that the time spent unregistered is not counted as movement.
        mEndTimestamp = 0;
    }

    public void removeView(NativeVRView view) {
        mViewsMap.remove(view);
    }

    public void setExtent(float mExtent) {
        this.mExtent = mExtent;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void unregister(Activity activity) {
        mActivityList.remove(activity);
        for (NativeVRView view : mViewsMap.keySet()) {
            if (getActivityFromView(view) == activity) {
                mViewsMap.put(view, false);
            }
        }
        if (sensorManager == null) {
            return;
        }
        // Removes this listener from all sensors and drops the manager, even when other Activities
        // remain in the list; their views keep their active flags but get no events until register
        // runs again.
        sensorManager.unregisterListener(this);
        sensorManager = null;
    }
}

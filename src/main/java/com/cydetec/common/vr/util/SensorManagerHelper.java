/*
 * Listens to the accelerometer and compares each new reading with the previous one, at most once
 * per 70 ms. When the change per millisecond, scaled by 10000, reaches 3000, it calls the
 * listener. The constructor registers at once, so stop must be called to unregister, and start
 * registers again. Readings that arrive before a listener is set still update the stored values
 * but notify no one.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the phone is shaken (a sudden change of acceleration).
 */
public class SensorManagerHelper implements SensorEventListener {
    /**
     * Compared against delta / diff * 10000: at exactly 70 ms between samples a change of about 21
     * passes, and at 100 ms a change of 30 is needed.
     */
    private static final float SHAKE_THRESHOLD = 3000f;
    private static final long INTERVAL_MS = 70;

    private final SensorManager mSensorManager;
    private OnShakeListener mListener;
    private long mLastTime;
    private float mLastX;
    private float mLastY;
    private float mLastZ;

    public interface OnShakeListener {
        void onShake();
    }

    public SensorManagerHelper(Context context) {
        mSensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void start() {
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // SENSOR_DELAY_GAME delivers events more often than every 70 ms, and the gap check
                // drops the extra ones.
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // mLastTime starts at 0, so the first event passes the gap check, but its huge diff keeps
        // the score far below the threshold; diff is always at least 70 after this check, so the
        // division never divides by zero.
        long diff = now - mLastTime;
        if (diff < INTERVAL_MS) {
            return;
        }
        mLastTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float delta = (float) Math.sqrt((x - mLastX) * (x - mLastX) + (y - mLastY) * (y - mLastY)
                + (z - mLastZ) * (z - mLastZ));
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // The first deltas measure against the stored values, which start at zero.
        if (delta / diff * 10000 >= SHAKE_THRESHOLD && mListener != null) {
            mListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * Integrates gyroscope rates into two tilt angles, each clamped to plus or minus pi/9. It turns
 * these angles into draw offsets that shift the center-cropped picture within its overflow. The
 * sensor is registered while the view is attached and released on detach. Detaching also resets
 * the timestamp, so the first event after reattaching only sets a baseline. onDraw translates the
 * canvas by the offsets before the normal image drawing.
 */
package com.cydetec.common.vr.view.gyroscope;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Cover picture that slides with the phone's rotation (gyroscope): its offsets are what a VR page
 * opened from it starts from.
 */
public class GyroscopeImageView extends AppCompatImageView implements SensorEventListener {
    private static final float MAX_ANGLE = (float) (Math.PI / 9);
    /**
     * Sensor timestamps are in nanoseconds; this factor converts a difference to seconds.
     */
    private static final float NS2S = 1.0f / 1_000_000_000.0f;

    private SensorManager mSensorManager;
    private long mLastTimestamp;
    private float mAngleX;
    private float mAngleY;
    private float mOffsetX;
    private float mOffsetY;

    public GyroscopeImageView(Context context) {
        this(context, null);
    }

    public GyroscopeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER_CROP is the scaling that the overflow computations below assume.
        setScaleType(ScaleType.CENTER_CROP);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mLastTimestamp = 0;
        super.onDetachedFromWindow();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first event only records its timestamp, because there is no interval yet.
        if (mLastTimestamp != 0) {
            // A rate in rad/s times seconds gives the angle change; for example, 0.5 rad/s over 20
            // ms adds 0.01 rad.
            float dt = (event.timestamp - mLastTimestamp) * NS2S;
            mAngleX = clamp(mAngleX + event.values[0] * dt);
            mAngleY = clamp(mAngleY + event.values[1] * dt);
            // Rotation about Y moves the picture sideways and rotation about X moves it
            // vertically; at the full angle the offset is half the overflow, so 300 px of extra
            // width gives 150 px.
            mOffsetX = mAngleY / MAX_ANGLE * getExtraWidth() / 2f;
            mOffsetY = mAngleX / MAX_ANGLE * getExtraHeight() / 2f;
            invalidate();
        }
        mLastTimestamp = event.timestamp;
    }

    private static float clamp(float angle) {
        return Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, angle));
    }

    private float getExtraWidth() {
        if (getDrawable() == null || getHeight() == 0) {
            return 0;
        }
        // A drawable that is relatively wider is scaled to the view's height; for example,
        // 2000x1000 in a 1000x800 view scales by 0.8 to 1600 wide, leaving 600 px extra.
        float scale = getHeight() / (float) getDrawable().getIntrinsicHeight();
        // Taking the max with 0 turns a negative overflow into zero, so a relatively narrower
        // picture never moves on that axis.
        return Math.max(0, getDrawable().getIntrinsicWidth() * scale - getWidth());
    }

    private float getExtraHeight() {
        if (getDrawable() == null || getWidth() == 0) {
            return 0;
        }
        float scale = getWidth() / (float) getDrawable().getIntrinsicWidth();
        // Mirrors getExtraWidth with the axes swapped, scaling to the view's width instead.
        return Math.max(0, getDrawable().getIntrinsicHeight() * scale - getHeight());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.translate(mOffsetX, mOffsetY);
        super.onDraw(canvas);
        canvas.restore();
    }
}

/*
 * Shows a cube-mapped panorama through SkyBoxRenderer and turns drags, pinches, flings and
 * gyroscope input into view angles. Builder gathers six face images, field of view, position,
 * quaternion, latitude, longitude and an optional DirectionCircle; build copies them in and
 * refreshView creates the renderer on its first call, then pushes the values. Drag, fling and gyro
 * input all add into mDeltaX and mDeltaY, clamp the vertical angle to ±45 and pass both to the
 * renderer. An optional auto-rotation loop reposts itself until a touch sets the interrupt flag.
 * While attached, the view is registered with PanoramaManager.
 */
package com.cydetec.common.vr.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.FlingAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;

import com.cydetec.common.vr.panorama.DirectionCircle;
import com.cydetec.common.vr.panorama.PanoramaManager;
import com.cydetec.common.vr.view.skybox.SkyBoxRenderer;

import java.util.List;

public class NativeVRView extends GLSurfaceView {

    private SkyBoxRenderer mRenderer;

    private String mLeftCubeMap;
    private String mRightCubeMap;
    private String mUpCubeMap;
    private String mDownCubeMap;
    private String mBackCubeMap;
    private String mFrontCubeMap;
    /**
     * Last point used for rotating; each drag step is measured from here.
     */
    private float mPreviousX;
    private float mPreviousY;

    /**
     * Summed view angles sent to the renderer; mDeltaY is kept within -45 to 45.
     */
    public float mDeltaX;
    public float mDeltaY;
    /**
     * Placeholder values; refreshView replaces them from the screen size.
     */
    private float mHorSensity = .03f;
    private float mVerSensity = .03f;
    /**
     * Gyro and fling deltas are multiplied by these, so a dx of 0.1 turns 3.
     */
    private float mHorGyroSensity = 30f;
    private float mVerGyroSensity = 30;

    private static final int OPENGLES_VERSION = 2;

    /**
     * Set by every touch event; the auto-move step returns without acting while it is true.
     */
    private boolean mIsInterrupted = false;

    private Runnable mMoveRunnable;

    private static final float MOVE_STEP = 0f;

    private boolean mTouchEnable = true;

    private int mFov = 80;

    /**
     * DRAG after the first finger goes down, SCALE once a second finger joins.
     */
    private static final int DRAG = 1;
    private static final int SCALE = 2;
    private int mMode;
    /**
     * Finger distance at the previous pinch step; each step compares against it.
     */
    private float mLengthOld;

    private List<Double> mPosition;
    private double mQuaternionY;
    private double mQuaternionW;
    private double mQuaternionZ;
    private double mQuaternionX;
    private float mLongitude;
    private float mLatitude;
    private DirectionCircle directionCircle;


    /**
     * Setup runs once, because the GL version must be set before setRenderer, and GLSurfaceView
     * allows setRenderer only once per view. Later calls from Builder.build(view) only push new
     * faces, FOV and orientation.
     */
    private void refreshView(VRViewListener listener) {
        if (mRenderer == null) {
            setEGLContextClientVersion(OPENGLES_VERSION);
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            // A full-width drag turns 360 / 5 = 72: on a 1080 px screen each pixel turns about
            // 0.0667.
            mHorSensity = 360f / (displayMetrics.widthPixels) / 5;
            mVerSensity = 360f / (displayMetrics.heightPixels) / 5;

            mRenderer = new SkyBoxRenderer(getContext());
            mRenderer.setOnViewListener(listener);
            setRenderer(mRenderer);
            setRenderMode(RENDERMODE_CONTINUOUSLY);

            // The EGL context is not kept across onPause.
            setPreserveEGLContextOnPause(false);

            getHolder().setFormat(PixelFormat.TRANSPARENT);
            mTouchEnable = true;
        }
        // Faces go to the renderer in the order right, left, down, up, back, front.
        mRenderer.setCubeMap(mRightCubeMap, mLeftCubeMap, mDownCubeMap, mUpCubeMap, mBackCubeMap, mFrontCubeMap);
        mRenderer.initFov(mFov);
        mRenderer.initPosition(mPosition);
        mRenderer.initQuaternion(mQuaternionX, mQuaternionY, mQuaternionZ, mQuaternionW);
        mRenderer.initLatitude(mLatitude);
        mRenderer.intiLongitude(mLongitude);
        // getInstance may return null; registration is then skipped.
        PanoramaManager impl = PanoramaManager.getInstance();
        if (impl != null) {
            impl.addView(this);
        }
    }

    public NativeVRView(@NonNull Context context) {
        super(context);
    }

    /**
     * Copies every builder value except the listener, which refreshView hands to the renderer.
     */
    private void setProperty(Builder builder) {
        this.mLeftCubeMap = builder.mLeftCubeMap;
        this.mRightCubeMap = builder.mRightCubeMap;
        this.mUpCubeMap = builder.mUpCubeMap;
        this.mDownCubeMap = builder.mDownCubeMap;
        this.mBackCubeMap = builder.mBackCubeMap;
        this.mFrontCubeMap = builder.mFrontCubeMap;
        this.mFov = builder.mFov;
        this.mPosition = builder.mPosition;
        this.mQuaternionX = builder.mQuaternionX;
        this.mQuaternionY = builder.mQuaternionY;
        this.mQuaternionZ = builder.mQuaternionZ;
        this.mQuaternionW = builder.mQuaternionW;
        this.mLatitude = builder.mLatitude;
        this.mLongitude = builder.mLongitude;
        this.directionCircle = builder.directionCircle;
    }


    public void enableTouchMove(boolean move) {
        mTouchEnable = move;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PanoramaManager impl = PanoramaManager.getInstance();
        if (impl != null) {
            impl.addView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching unregisters the view, calls the renderer's destoryView and cancels any pending
        // auto-move step.
        super.onDetachedFromWindow();
        PanoramaManager impl = PanoramaManager.getInstance();
        if (impl != null) {
            impl.removeView(this);
        }
        if (mRenderer != null) {
            mRenderer.destoryView();
        }
        stopAutoMove();
    }

    @Override
    public void onPause() {
        // Runs on the GL thread; cancels the pending step but leaves mTimes, so onResume can tell
        // the loop was running.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (isAutoMoving()){
                    stopAutoMove();
                }
            }
        });
       super.onPause();
    }

    @Override
    public void onResume() {
        // Restarts the loop from the saved step count when it was running before the pause.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (isAutoMoving()){
                    doAutoMove(mTimes);
                }
            }
        });
        super.onResume();
    }

    public String getRouteBackBeanStr() {
        if (mRenderer != null) {
            return mRenderer.getRouteBackBeanStr();
        }
        return null;
    }

    /**
     * Each step sets mTimes to times + 1 and drags toward x = mTimes * 2 with thresholds -1, so
     * the move always applies; from times 4 the step sets mTimes 5 and targets x 10. Since
     * autoMoveAction stores that x as the previous point, later steps each turn by a 2 px drag.
     * The step sleeps 15 ms on the thread running it, then posts the next one.
     */
    public void doAutoMove(final int times) {
        // The interrupt flag clears only on a fresh start. After a touch has stopped a loop that
        // already ran, mTimes stays above 0, so later calls leave the flag set and each posted
        // step returns at once.
        if (times == 0 && mTimes == 0) {
            mIsInterrupted = false;
        }
        mMoveRunnable = new Runnable() {
            @Override
            public void run() {
                if (mIsInterrupted) {
                    return;
                }
                mTimes = times + 1;
                float x = mTimes * 2f;
                autoMoveAction(x, 0, -1, -1);
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                doAutoMove(mTimes);
            }
        };
        // View.post runs the step on the UI thread.
        post(mMoveRunnable);
    }

    /**
     * Last point seen by dispatchTouchEvent, separate from the rotation baseline in mPreviousX and
     * mPreviousY.
     */
    float dx = 0;
    float dy = 0;
    boolean inOporate = false;
    boolean inScroll = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event first claims the gesture from the parent; a mainly vertical move releases it
        // so the parent can scroll.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getX();
                dy = event.getY();
                inScroll = false;
                inOporate = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Ties count as vertical: a 5 px move both ways lets the parent scroll unless a
                // horizontal move already happened since ACTION_DOWN.
                if (Math.abs(dy - y) >= Math.abs(dx - x)) {//滚动
                    if (!inOporate) {
                        inScroll = true;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {//操作图片
                    inOporate = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                dx = x;
                dy = y;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @SuppressLint("LongLogTag")
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings a dummy translationX property: getValue returns 0, so the fling starts at 0,
            // and each change from the last value becomes a yaw step via gyroMove, divided by 1000
            // and the FOV scale. A change of 100 at scale 1 turns 100 / 1000 * 30 = 3. The first
            // callback only records the value.
            new FlingAnimation(NativeVRView.this, new FloatPropertyCompat<NativeVRView>("translationX") {
                float lastValue = 0;

                @Override
                public void setValue(NativeVRView object, float value) {
                    if (lastValue == 0) {
                        lastValue = value;
                        return;
                    }
                    object.gyroMove((value - lastValue) / 1000 / mRenderer.getTrueFovScale(), 0);
                    lastValue = value;
                }

                @Override
                public float getValue(NativeVRView object) {
                    return 0;
                }
            })
                    .setStartVelocity(velocityX)
                    .setMinValue(-2000)
                    .setMaxValue(2000)
                    .setFriction(2)
                    .start();
            return true;
        }
    });

    /**
     * True once the loop has taken a step and no touch has interrupted it.
     */
    private boolean isAutoMoving() {
        return !mIsInterrupted && mTimes > 0;
    }

    /**
     * True only right after a MOVE event, so gyroMove ignores the gyro while a finger drags.
     */
    boolean fingerTouch = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled, events are still consumed but do nothing.
        if (!mTouchEnable) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        mIsInterrupted = true;
        // ANDing the raw action with its masked form drops the pointer-index bits, so
        // ACTION_POINTER_DOWN matches for any finger.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mMode = DRAG;
                mPreviousX = event.getX();
                mPreviousY = event.getY();
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN://多点触摸
                mMode = SCALE;
                mLengthOld = calculation(event);
                break;
            case MotionEvent.ACTION_MOVE://滑动
                float currentX = event.getX();
                float currentY = event.getY();
                if (mMode == DRAG) {
                    // Zero thresholds let any nonzero movement through.
                    autoMoveAction(currentX, currentY, 0, 0);
                } else {
                    float length = calculation(event);
                    // The ratio to the previous distance sets the FOV scale: fingers going from
                    // 200 to 220 px apart give 1.1. With fewer than two pointers the length is 0,
                    // so tt is 0 and the step is skipped.
                    float tt = length / mLengthOld;
                    if (tt > 0) {
                        mRenderer.setFovScale(1 + (tt - 1) / 1);
                        updateDirectionCircle();
                        mLengthOld = length;
                    }
                }
                break;
            case MotionEvent.ACTION_UP: {
                if (mRenderer != null) {
                    mRenderer.onTouchUp();
                }
            }
            break;
        }
        int action = event.getAction();
        // Recomputed on every event, so lifting or a new DOWN re-enables gyro input.
        this.fingerTouch = ((action & event.getActionMasked()) == MotionEvent.ACTION_MOVE);
        return true;
    }

    @CallSuper
    public void stopAutoMove() {
        if (mMoveRunnable != null) {
            removeCallbacks(mMoveRunnable);
            mMoveRunnable = null;
        }
    }

    private int mTimes = 0;

    /**
     * Divides the pixel change by the FOV scale, so zoomed in turns more slowly, then multiplies
     * by the sensitivity; at scale 1 on a 1080 px screen a 54 px drag turns 3.6. dy is previous
     * minus current, so moving the finger up gives a positive change. If no change passes its
     * threshold, the old point is kept so small moves add up.
     */
    private void autoMoveAction(float currentX, float currentY, float distanceX, float distanceY) {
        if (mRenderer != null) {
            float dx = (currentX - mPreviousX) / mRenderer.getTrueFovScale();
            float dy = (mPreviousY - currentY) / mRenderer.getTrueFovScale();
            if (Math.abs(dx) > distanceX || Math.abs(dy) > distanceY) {
                mDeltaX += dx * mHorSensity;
                mDeltaY += dy * mVerSensity;
                if (mDeltaY > 45)
                    mDeltaY = 45;
                if (mDeltaY < -45)
                    mDeltaY = -45;
                mRenderer.setDeltaX(mDeltaX);
                mRenderer.setDeltaY(mDeltaY);
                requestRender();
                mPreviousX = currentX;
                mPreviousY = currentY;
                updateDirectionCircle();
            }
        }
    }

    /**
     * Does nothing without a DirectionCircle; otherwise points it at the current yaw and widens it
     * to the renderer's FOV.
     */
    private void updateDirectionCircle() {
        if (directionCircle != null) {
            directionCircle.setDirection(mDeltaX);
            directionCircle.setFov((mRenderer.getTrueFov()));
            directionCircle.invalidate();
        }
    }


    /**
     * Unlike dragging, dy is subtracted. Input is ignored while a finger is moving, but the
     * DirectionCircle is still refreshed.
     */
    public void gyroMove(final float dx, float dy) {
        if (mRenderer != null && !fingerTouch) {
            mDeltaX += dx * mHorGyroSensity;
            mDeltaY -= dy * mVerGyroSensity;
            if (mDeltaY > 45)
                mDeltaY = 45;
            if (mDeltaY < -45)
                mDeltaY = -45;
            mRenderer.setDeltaX(mDeltaX);
            mRenderer.setDeltaY(mDeltaY);
        }
        updateDirectionCircle();
    }

    /**
     * Distance between the first two pointers, e.g. (0,0) and (30,40) give 50.
     */
    private float calculation(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    /**
     * Passed to SkyBoxRenderer in refreshView.
     */
    public interface VRViewListener {
        void onRotate(String mVoicePlayer);

        void onLoadFinished();

        void onLoadTextureFail();
    }

    public NativeVRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final class Builder {
        private String mLeftCubeMap;
        private String mRightCubeMap;
        private String mUpCubeMap;
        private String mDownCubeMap;
        private String mBackCubeMap;
        private String mFrontCubeMap;
        private int mFov;
        private double mQuaternionX;
        private double mQuaternionW;
        private double mQuaternionY;
        private double mQuaternionZ;
        private float mLongitude;
        private float mLatitude;
        private VRViewListener mVRViewListener;
        private List<Double> mPosition;

        private DirectionCircle directionCircle;


        public Builder() {
        }

        public Builder mLeftCubeMap(String mLeftCubeMap) {
            this.mLeftCubeMap = mLeftCubeMap;
            return this;
        }

        public Builder mRightCubeMap(String mRightCubeMap) {
            this.mRightCubeMap = mRightCubeMap;
            return this;
        }

        public Builder mUpCubeMap(String mUpCubeMap) {
            this.mUpCubeMap = mUpCubeMap;
            return this;
        }

        public Builder mDownCubeMap(String mDownCubeMap) {
            this.mDownCubeMap = mDownCubeMap;
            return this;
        }

        public Builder mBackCubeMap(String mBackCubeMap) {
            this.mBackCubeMap = mBackCubeMap;
            return this;
        }

        public Builder mFrontCubeMap(String mFrontCubeMap) {
            this.mFrontCubeMap = mFrontCubeMap;
            return this;
        }

        public Builder mFov(int mFov) {
            this.mFov = mFov;
            return this;
        }

        public Builder mQuaternionX(double mQuaternionX) {
            this.mQuaternionX = mQuaternionX;
            return this;
        }

        public Builder mQuaternionW(double mQuaternionW) {
            this.mQuaternionW = mQuaternionW;
            return this;
        }

        public Builder mQuaternionY(double mQuaternionY) {
            this.mQuaternionY = mQuaternionY;
            return this;
        }

        public Builder mQuaternionZ(double mQuaternionZ) {
            this.mQuaternionZ = mQuaternionZ;
            return this;
        }

        public Builder mLongitude(float mLongitude) {
            this.mLongitude = mLongitude;
            return this;
        }

        public Builder mLatitude(float mLatitude) {
            this.mLatitude = mLatitude;
            return this;
        }

        public Builder mVRViewListener(VRViewListener listener) {
            this.mVRViewListener = listener;
            return this;
        }

        public Builder mPosition(List<Double> mPosition) {
            this.mPosition = mPosition;
            return this;
        }

        /**
         * Creates a new view from code; it has no AttributeSet.
         */
        public NativeVRView build(Context context) {
            NativeVRView mView = new NativeVRView(context);
            mView.setProperty(this);
            mView.refreshView(mVRViewListener);
            return mView;
        }

        /**
         * Configures an existing view, such as one inflated from XML; the renderer is created only
         * on the first call.
         */
        public void build(NativeVRView mView) {
            mView.setProperty(this);
            mView.refreshView(mVRViewListener);
        }

        public Builder mDirection(DirectionCircle direction) {
            this.directionCircle = direction;
            return this;
        }
    }

    public void resetVisual() {
        // Both angles animate over 1 s at the same time: yaw to the nearest multiple of 360, so
        // 400 goes to 360 and 560 to 720, and pitch to 0. Only the renderer is updated, not the
        // DirectionCircle.
        ValueAnimator deltaXAnimator = ValueAnimator.ofFloat(mDeltaX, Math.round(mDeltaX / 360) * 360);
        deltaXAnimator.setDuration(1000);
        deltaXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                Log.d("NativeVRView", "curValue:" + value);
                mDeltaX = value;
                mRenderer.setDeltaX(mDeltaX);
            }
        });
        deltaXAnimator.start();


        ValueAnimator deltaYAnimator = ValueAnimator.ofFloat(mDeltaY, 0);
        deltaYAnimator.setDuration(1000);
        deltaYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mDeltaY = value;
                mRenderer.setDeltaY(mDeltaY);
            }
        });
        deltaYAnimator.start();

    }
}

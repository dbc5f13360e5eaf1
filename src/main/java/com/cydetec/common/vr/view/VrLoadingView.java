/*
 * Plays a frame animation centred in a square view, optionally inside a thin circle. startLoading
 * lazily loads the AnimationDrawable and installs a one-shot layout listener that sets the image
 * matrix and circle bounds. It then posts a message whose Handler restarts the animation and, when
 * repeating, reposts itself. stopLoading only clears pending messages, and startLoading must run
 * before any message is handled.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.common.vr.base.R;

public class VrLoadingView extends ImageView {

    private Handler mHandler;
    private boolean mRepeatable; // 是否循环播放
    private boolean mShowCircle; // 是否显示圆环
    /**
     * Defaults to vr_loading when src is not set; the resource must be an AnimationDrawable for
     * the cast in startLoading.
     */
    private final int mLoadingDrawableId;
    private Paint mPaint;
    private RectF mRectF;
    private AnimationDrawable mAnimationDrawable;

    public VrLoadingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.VrLoadingView);
        mRepeatable = obtainStyledAttributes.getBoolean(R.styleable.VrLoadingView_repeat, false);
        mShowCircle = obtainStyledAttributes.getBoolean(R.styleable.VrLoadingView_showcircle, true);
        mLoadingDrawableId = obtainStyledAttributes.getResourceId(R.styleable.VrLoadingView_src, R.drawable.vr_loading);
        obtainStyledAttributes.recycle();
        // The MATRIX scale type is what makes the image matrix set after layout take effect.
        setScaleType(ScaleType.MATRIX);
        mHandler = new Handler() {

            @Override
            public void handleMessage(final Message msg) {
                // Stopping first makes start replay from the first frame, because start on an
                // already running animation does nothing.
                mAnimationDrawable.stop();
                mAnimationDrawable.start();
        
                if (mRepeatable) {
                    // Re-arms itself every 3160 ms until stopLoading removes the pending message.
                    mHandler.sendEmptyMessageDelayed(0, 3160);
                }
            }
        };
        mPaint = new Paint();
        mPaint.setColor(0xCCFFFFFF);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // mRectF stays null until the first layout, so no circle is drawn before then.
        if (mShowCircle && null != mRectF) {
            canvas.drawArc(mRectF, 0, 360, false, mPaint);
        }
    }

    public void startLoading() {
        if (null == mAnimationDrawable) {
            mAnimationDrawable = (AnimationDrawable) getResources().getDrawable(mLoadingDrawableId);
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom,
                        final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                    final int intrinsicHeight = mAnimationDrawable.getIntrinsicHeight();
                    final int viewHeight = bottom - top;
                    // Fits the drawable to 80% of the view height. For example, an intrinsic
                    // height of 100 in a 200 px view gives a scale of 1.6; the first translate
                    // moves its centre to (0,0) and the last moves it to (100,100). Width is
                    // treated as equal to height.
                    final float scale = (viewHeight * 0.8f / intrinsicHeight);
                    final Matrix matrix = new Matrix();
                    matrix.postTranslate(-intrinsicHeight / 2, -intrinsicHeight / 2);
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(viewHeight / 2, viewHeight / 2);
                    setImageMatrix(matrix);
                    // Removes itself so the matrix and circle are computed only on the first
                    // layout change.
                    removeOnLayoutChangeListener(this);
                    // Inset by 1 px so the 2 px stroke, which is centred on the path, stays inside
                    // the view.
                    mRectF = new RectF(1,1,viewHeight-1,viewHeight-1);
                }
            });
            setImageDrawable(mAnimationDrawable);
        }

        mHandler.sendEmptyMessageDelayed(0, 0);
    }

    public void stopLoading() {
        mHandler.removeCallbacksAndMessages(null);
    }
}

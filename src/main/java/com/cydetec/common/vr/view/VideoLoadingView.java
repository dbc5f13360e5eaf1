/*
 * A loading screen that plays a video while a Lottie animation shows progress. When the Lottie
 * composition loads, playback starts and a 6-second ValueAnimator drives the custom progress from
 * 0 to 1 through ProgressInterpolator. If the video completes while that animator is still
 * running, animateToEnd replaces it with a 200 ms run from the current progress to 1 and then
 * reports onEnd. If the animator has already stopped, onEnd fires at once. startLoading reports
 * onStart and clears isVideoCompleted before starting the video. mValueAnimator stays null until
 * the composition has loaded.
 */
package com.cydetec.common.vr.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;


import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.cydetec.common.vr.base.R;
import com.cydetec.common.vr.video.SimpleVideoView;
import com.cydetec.common.vr.video.scalable.ScalableType;

public class VideoLoadingView extends FrameLayout {

    private SimpleVideoView mVideoView;
    private ImageView mImageView;
    private LottieCustomProgressView mLottieAnimationView;
    private ValueAnimator mValueAnimator;
    /**
     * Set only by video completion and cleared by startLoading. It gates onEnd when the 200 ms
     * finishing run ends.
     */
    private boolean isVideoCompleted;
    private AnimateListener mAnimateListener;

    public interface AnimateListener {
        void onStart();
        void onEnd();
    }

    public VideoLoadingView(Context context) {
        super(context);
        init();
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setAnimateListener(AnimateListener animateListener) {
        mAnimateListener = animateListener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.cl_loading_video, this, true);
        mVideoView = ((SimpleVideoView) findViewById(R.id.videoView));
        mImageView =  ((ImageView) findViewById(R.id.imageView));
        mLottieAnimationView = findViewById(R.id.lottieView);
        mVideoView.setScalableType(ScalableType.CENTER_CROP);

        mLottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mLottieAnimationView.playAnimation();

                // A new 6-second animator is created each time a composition loads, replacing the
                // field's previous value.
                mValueAnimator=ValueAnimator.ofFloat(0,1);
                mValueAnimator.setDuration(6000).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated value is a Float, and parsing its string form yields the
                        // same number.
                        mLottieAnimationView.setCustomProgress(Float.parseFloat(animation.getAnimatedValue().toString()));
                    }
                });
                mValueAnimator.setInterpolator(new ProgressInterpolator());
                mValueAnimator.start();
            }
        });
        mVideoView.setOnCompletionListener(new SimpleVideoView.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // If the composition has not loaded yet, completion is ignored. In that case no
                // onEnd fires and isVideoCompleted stays false.
                if(mValueAnimator==null)return;
                isVideoCompleted=true;
                // An animator that has stopped running has either reached 1 or been cancelled, so
                // the end is reported immediately.
                if(!mValueAnimator.isRunning()){
                    if(mAnimateListener!=null){
                        mAnimateListener.onEnd();
                    }
                }else{
                    animateToEnd();
                }
            }
        });
    }

    private void animateToEnd() {
        // The current value is read before cancelling so the bar continues from where it stands.
        // For example, completion at 0.4 leads to a run from 0.4 to 1 over 200 ms.
        final float progress=Float.parseFloat(mValueAnimator.getAnimatedValue().toString());
        // Cancelling stops the 6-second animator so its updates no longer compete with the
        // finishing run.
        mValueAnimator.cancel();
        mValueAnimator=ValueAnimator.ofFloat(progress,1);
        mValueAnimator.setDuration(200).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLottieAnimationView.setCustomProgress(Float.parseFloat(animation.getAnimatedValue().toString()));
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also follows a cancel, for example on detach. The flag check
                // drops the callback if startLoading has begun a new run in the meantime.
                if(isVideoCompleted){
                    if(mAnimateListener!=null){
                        mAnimateListener.onEnd();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mValueAnimator.setInterpolator(new ProgressInterpolator());
        mValueAnimator.start();
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public SimpleVideoView getVideoView(){
        // Looks the video view up again on each call. It resolves to the same view stored in
        // mVideoView.
        return (SimpleVideoView)findViewById(R.id.videoView);
    }

    public boolean isLoading(){
        // Returns false before the composition loads and after any animator finishes or is
        // cancelled.
        return mValueAnimator!=null&&mValueAnimator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
        // stopLoading pauses only the Lottie view and the video. The progress animator would keep
        // running, so it is cancelled here.
        if(mValueAnimator!=null&&mValueAnimator.isRunning()){
            mValueAnimator.cancel();
        }
    }

    public void startLoading(){
        if(mAnimateListener!=null){
            mAnimateListener.onStart();
        }
        // Cleared before starting the video so a completion from an earlier run cannot end this
        // one.
        isVideoCompleted=false;
        mVideoView.start();
    }
    public void stopLoading(){
        mVideoView.stop();
        mLottieAnimationView.pauseAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The Lottie view's width is 60% of this view's measured width, so 1080 gives 648. Because
        // super.onMeasure has already measured the children, the new width applies on the next
        // measure pass.
        mLottieAnimationView.getLayoutParams().width=(int)(getMeasuredWidth()*0.6f);
    }
}

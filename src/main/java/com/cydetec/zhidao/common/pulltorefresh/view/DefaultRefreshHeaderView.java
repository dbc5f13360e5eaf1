/*
 * Header view that PullToRefreshView drives through PtrUiCallback: prepare, position changes,
 * begin, complete and reset. Each call sets the visibility of an arrow and a progress bar and the
 * text of a hint line. The arrow turns over through two 180-degree rotations when the pull
 * position crosses the frame's refresh offset while a touch is held. The progressMode flag chooses
 * between the arrow-and-text behaviour (true) and the progress-bar behaviour (false); it starts as
 * false.
 */
package com.cydetec.zhidao.common.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.pulltorefresh.PullPosition;
import com.cydetec.zhidao.common.pulltorefresh.PullToRefreshView;
import com.cydetec.zhidao.common.pulltorefresh.PtrUiCallback;

public class DefaultRefreshHeaderView extends FrameLayout implements PtrUiCallback {

    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;

    /**
     * Duration in milliseconds for both arrow rotations. The animations copy it when they are
     * built, so a change only takes effect through setRotateAniTime, which rebuilds them.
     */
    private int rotateDuration = 250;
    private boolean progressMode = false;

    private View arrowView;
    private TextView hintText;
    private View progressBar;

    public DefaultRefreshHeaderView(Context context) {
        this(context, null);
    }

    public DefaultRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultRefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initAnimations() {
        // Rotates from 0 to -180 degrees around the arrow's centre (0.5 of its own width and
        // height). Fill-after keeps the arrow turned once the animation ends.
        flipUpAnimation = new RotateAnimation(0F, -180F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(rotateDuration);
        flipUpAnimation.setFillAfter(true);
        // The reverse turn, from -180 back to 0, so the arrow ends in its resting direction.
        flipDownAnimation = new RotateAnimation(-180F,
                0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(rotateDuration);
        flipDownAnimation.setFillAfter(true);
    }

    private void setPullDownText(PullToRefreshView frame) {
        // The pull-down-to-refresh text needs both pull-to-refresh mode and progressMode; every
        // other case gets the plain pull-down text.
        if (frame.isPullToRefresh() && progressMode)
            hintText.setText(getResources().getString(R.string.ptr_pull_down_to_refresh));
        else
            hintText.setText(getResources().getString(R.string.ptr_pull_down));

    }

    private void setReleaseText(PullToRefreshView frame) {
        // The text changes only when pull-to-refresh mode is off and progressMode is on; otherwise
        // the current hint stays.
        if (!frame.isPullToRefresh() && progressMode)
            hintText.setText(R.string.ptr_release_to_refresh);
    }

    private void hideArrow() {
        // Fill-after leaves a rotation applied, so it is cleared before hiding to keep the arrow
        // from reappearing still turned.
        arrowView.clearAnimation();
        arrowView.setVisibility(View.INVISIBLE);
    }

    private void updateProgressVisibility() {
        // In progressMode both the arrow and the bar are hidden; otherwise only the bar is made
        // visible, and the arrow's visibility is left as it was.
        if (progressMode) {
            hideArrow();
            progressBar.setVisibility(View.INVISIBLE);
        } else progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PullToRefreshView frame) {
        // During a refresh the arrow always gives way to the spinning bar, in either mode.
        hideArrow();
        progressBar.setVisibility(View.VISIBLE);
        hintText.setText(R.string.ptr_refreshing);
    }

    @Override
    public void onUIRefreshPrepare(PullToRefreshView frame) {
        // In progressMode the arrow shows for pulling, and the hint depends on whether the frame
        // is in pull-to-refresh mode. Otherwise the bar shows with the refreshing text from the
        // start of the pull.
        if (progressMode) {
            progressBar.setVisibility(View.INVISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            if (frame.isPullToRefresh())
                hintText.setText(getResources().getString(R.string.ptr_pull_down_to_refresh));
            else
                hintText.setText(getResources().getString(R.string.ptr_pull_down));
        } else {
            progressBar.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.INVISIBLE);
            hintText.setText(getResources().getString(R.string.ptr_refreshing));
        }
    }

    @Override
    public void onUIRefreshComplete(PullToRefreshView frame) {
        // The arrow is hidden in both modes. Only progressMode replaces the hint with the
        // completion text; the other mode keeps the bar showing.
        hideArrow();
        if (progressMode) {
            progressBar.setVisibility(View.INVISIBLE);
            hintText.setText(getResources().getString(R.string.ptr_refresh_complete));
        } else progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIPositionChange(PullToRefreshView frame, boolean isUnderTouch, byte status, PullPosition ptrIndicator) {
        // Only crossings of the refresh offset matter here. With offset 100, lastPos 105 and
        // currentPos 95, the pull has moved back under the threshold and the arrow turns down.
        // With lastPos 95 and currentPos 105, it has passed the threshold and the arrow turns up.
        final int offset = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPos();
        final int lastPos = ptrIndicator.getLastPos();
        if (currentPos < offset && lastPos >= offset) {
            // A crossing counts only while a finger is down and the status byte equals 2.
            if (isUnderTouch && status == 2) {
                setPullDownText(frame);
                if (null != arrowView && progressMode) {
                    // The running rotation is cleared first so that a quick back-and-forth
                    // restarts from the other animation's end state.
                    arrowView.clearAnimation();
                    arrowView.startAnimation(flipDownAnimation);
                }
            }
        } else if (currentPos > offset && lastPos <= offset) {
            if (isUnderTouch && status == 2) {
                setReleaseText(frame);
                if (null != arrowView && progressMode) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(flipUpAnimation);
                }
            }
        }
    }

    @Override
    public void onUIReset(PullToRefreshView frame) {
        updateProgressVisibility();
    }

    protected void initView(AttributeSet attrs) {
        // The animations are built before inflation so that they exist before any position
        // callback can start them.
        initAnimations();
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_ptr_default_header, this);
        arrowView = header.findViewById(R.id.ptr_header_roteate);
        hintText = header.findViewById(R.id.ptr_header_hint);
        progressBar = header.findViewById(R.id.ptr_header_progressbar);
        // Applies the initial mode to the freshly inflated views.
        updateProgressVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setRotateAniTime(int time) {
        // A value of 0 or the current duration returns early, so the animations are only rebuilt
        // on a real change.
        if (time == rotateDuration || time == 0) {
            return;
        }
        rotateDuration = time;
        initAnimations();
    }
}

/*
 * Header of a player control panel that animates in and out and swallows every touch it receives.
 * hide and show share the hiding flag, so a show can interrupt a hide that is still running,
 * because the view stays VISIBLE until the hide animation ends.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.cydetec.zhidao.R;

/**
 * 播放器控制面板的Header
 */
public class PlayerHeader extends FrameLayout {

    public PlayerHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * True from the start of a hide animation until it ends or show takes over.
     */
    private boolean hiding;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_header, this);
    }

    public void hide() {
        // Only a visible header is animated out; calling hide on a hidden one does nothing.
        if(getVisibility() == VISIBLE) {
            clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.player_header_hide);
            hiding = true;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hiding = false;
                    // GONE is applied only when the animation ends, so the header keeps drawing
                    // while it animates out.
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(animation);
        }
    }

    public void show() {
        // Runs when the header is hidden or still playing a hide; a header that is shown and not
        // hiding is left as it is.
        if(getVisibility() != VISIBLE || hiding) {
            clearAnimation();
            // Cleared before the new animation starts so later hide and show calls see the header
            // as not hiding.
            hiding = false;
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.player_header_show);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(animation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //拦截所有事件
        super.dispatchTouchEvent(ev);
        // Returning true whatever the children returned keeps touches from passing through to
        // views below the header.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }
}

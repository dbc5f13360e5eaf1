/*
 * Overlays a guide that highlights an anchor view through the circular hole of a CircleMarqueeView
 * and points an arrow at it. As a pre-draw listener it waits until the anchor has a window
 * position and a size. It then computes the circle, places the arrow, adds itself to parentView
 * and records in preferences that the guide was shown. pending stays true until that happens, and
 * showing stays true until dismiss runs, from the confirm button or a caller; dismiss removes the
 * view and notifies the DismissListener.
 */
package com.cydetec.zhidao.module.chat.discussion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import app.share.PreferenceHelper;

public class QuestionGuideView extends RelativeLayout implements ViewTreeObserver.OnPreDrawListener {
    public interface DismissListener {
        void onDismiss();
    }

    private CircleMarqueeView marqueeView;
    private View arrowView;
    private View anchorView;
    private ViewGroup parentView;
    private boolean showing;
    private boolean pending = true;
    private DismissListener dismissListener;

    public QuestionGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QuestionGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.merge_guide_question, this);
        marqueeView = findViewById(R.id.view_question_guide);
        arrowView = findViewById(R.id.image_arrow);

        // Being clickable makes the overlay consume touches, so taps do not reach the views
        // beneath while the guide is up.
        setClickable(true);

        findViewById(R.id.text_verify).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionGuideView.this.dismiss();
            }
        });
    }

    private void showGuide(float centerX, float centerY, int radius) {
        showing = true;
        pending = false;

        marqueeView.setCircle(centerX, centerY, radius);

        RelativeLayout.LayoutParams lp0 = (LayoutParams) arrowView.getLayoutParams();
        // The arrow's left edge sits at the circle centre, and its top sits 75 dp plus the radius
        // above it: centre y 1760 and radius 75 at density 3 give 1760 − 225 − 75 = 1460 px.
        lp0.setMargins((int) centerX, (int) (centerY - ScreenUtil2.dp2px(75) - radius), lp0.rightMargin, lp0.topMargin);

        parentView.addView(this);

        // Written when the guide is shown, not on dismiss, so the flag is set even if the guide is
        // never confirmed.
        PreferenceHelper.getInstance().putBoolean("chat_guide_shown", true);
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        showing = false;
        parentView.removeView(this);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public boolean isPending() {
        return pending;
    }

    @Override
    public boolean onPreDraw() {
        // 获取anchorView在窗口中的坐标
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // A location of (0, 0) counts as not yet positioned, and the listener stays registered to
        // try again on the next frame.
        if (location[0] != 0 || location[1] != 0) {
            // 获取到了，做事情，然后移除监听器
            if (anchorView.getWidth() != 0 && anchorView.getHeight() != 0) {
                // The centre is the middle of the anchor, and the radius is
                // half its width plus 5 dp.
                showGuide(location[0] + anchorView.getWidth() / 2,
                        location[1] + anchorView.getHeight() / 2,
                        anchorView.getWidth() / 2 + ScreenUtil2.dp2px(5));
                // Removed only after showGuide, so the guide is added once and every earlier frame
                // retries. An anchor at (900, 1700) sized 120×120 at density 3 gives centre (960,
                // 1760) and radius 60 + 15 = 75.
                anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }

        // Returning true lets the current frame draw whether or not the guide was shown.
        return true;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
}

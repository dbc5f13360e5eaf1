package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that changes through its images one after another (the endless challenge's day and
 * night), once or in a loop.
 */
public class XAutoChangeImageView extends AppCompatImageView {
    private static final long INTERVAL_MS = 1500;
    private int[] resIds = new int[0];
    private boolean loop;
    private int index;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (resIds.length == 0) {
                return;
            }
            setImageResource(resIds[index]);
            index++;
            if (index >= resIds.length) {
                if (!loop) {
                    index = 0;
                    return;
                }
                index = 0;
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public XAutoChangeImageView(Context context) {
        this(context, null);
    }

    public XAutoChangeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAutoChangeImageView setImageResIds(int[] resIds) {
        this.resIds = resIds == null ? new int[0] : resIds;
        index = 0;
        return this;
    }

    public XAutoChangeImageView setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public void startChange() {
        stopChange();
        post(next);
    }

    public void stopChange() {
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopChange();
        super.onDetachedFromWindow();
    }
}

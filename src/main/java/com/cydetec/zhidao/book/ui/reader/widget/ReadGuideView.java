/*
 * Shows a one-time reading guide overlay until the user taps its text. init inflates and adds the
 * layout, then GuideFirstStore decides whether the overlay is visible.
 */
package com.cydetec.zhidao.book.ui.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydetec.zhidao.R;

import app.guide.GuideFirstStore;

public class ReadGuideView extends FrameLayout {

    private ConstraintLayout guideContainer;
    private TextView guideText;

    public ReadGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Click listeners are attached only when the guide is shown; otherwise the view is just
     * hidden.
     */
    private void updateVisibility() {
        if (GuideFirstStore.shouldShowGuide()) {
            this.setVisibility(VISIBLE);
            // The container gets a listener so taps anywhere on the overlay are consumed instead
            // of reaching the reader beneath.
            guideContainer.setOnClickListener(view -> ignoreClick(view));
            guideText.setOnClickListener(view -> onDismissClick(view));
        } else {
            this.setVisibility(GONE);
        }
    }

    private void onDismissClick(View view) {
        // Records that the guide was shown, so views created later stay hidden.
        GuideFirstStore.markShown();
        this.setVisibility(GONE);
    }

    private static void ignoreClick(View view) {
        // no-op: absorb click to avoid passing through to underlying views
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_reader_guide, null);
        guideContainer = view.findViewById(R.id.cl_guide);
        guideText = view.findViewById(R.id.tv_guide);
        addView(view);
        updateVisibility();
    }
}

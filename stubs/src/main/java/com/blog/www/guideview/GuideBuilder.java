// Stand-in for the GuideView library (com.blog.www.guideview, a step-by-step guide overlay), which no
// registry serves: a plain replacement, written from this app's callers.
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Collects a guide's settings: the view to highlight, the mask and the pieces shown beside it. */
public class GuideBuilder {

    /** Told when the guide appears and goes. */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    final List<Component> components = new ArrayList<>();
    int alpha = 255;
    int highTargetPadding;
    /** 0: a rectangle around the target; 1: a circle. */
    int graphStyle;
    boolean overlayTarget;
    boolean outsideTouchable;
    boolean autoDismiss = true;
    OnVisibilityChangedListener visibilityListener;
    private boolean built;

    public GuideBuilder setTargetView(View view) {
        checkNotBuilt();
        this.targetView = view;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        checkNotBuilt();
        components.add(component);
        return this;
    }

    /** The mask's opacity, 0 (clear) to 255 (opaque). */
    public GuideBuilder setAlpha(int alpha) {
        checkNotBuilt();
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /** Space (px) left clear around the target. */
    public GuideBuilder setHighTargetPadding(int padding) {
        checkNotBuilt();
        this.highTargetPadding = Math.max(0, padding);
        return this;
    }

    public GuideBuilder setHighTargetGraphStyle(int style) {
        checkNotBuilt();
        this.graphStyle = style;
        return this;
    }

    /** true: the mask also covers the target (no clear hole). */
    public GuideBuilder setOverlayTarget(boolean overlay) {
        checkNotBuilt();
        this.overlayTarget = overlay;
        return this;
    }

    /** true: touches outside the guide's pieces go through to the screen below. */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        checkNotBuilt();
        this.outsideTouchable = touchable;
        return this;
    }

    /** true: a tap on the mask closes the guide. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        checkNotBuilt();
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        checkNotBuilt();
        this.visibilityListener = listener;
        return this;
    }

    /** The guide; the builder can't be changed afterwards. */
    public Guide createGuide() {
        if (targetView == null) {
            throw new IllegalStateException("no target view");
        }
        built = true;
        return new Guide(this);
    }

    private void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException("the guide is already built");
        }
    }
}

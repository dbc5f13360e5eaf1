/*
 * Its builder takes a title bar, an optional custom bar, the content and two string switches, then
 * picks one bar and wraps the bar and content in this frame. In the column layout the bar sits on
 * top and the content fills the rest by weight. In the overlay layout the content fills the frame
 * and the bar is added after it, so the bar draws on top. The chosen bar and the content are
 * detached from any former parent first; the getters then expose what the builder chose.
 */
package com.cydetec.zhidao.base.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Puts a title bar above a screen's content. In the overlay layout the bar floats over the
 * content instead of pushing it down.
 */
public class TitleBarLayout extends FrameLayout {

    /**
     * Compared with equals in build: any style string other than STYLE_CUSTOMIZE, null included,
     * acts as default, and any layout string other than OVERLAY_LAYOUT gives the column layout.
     */
    public static final String STYLE_DEFAULT = "default";
    public static final String STYLE_CUSTOMIZE = "customize";
    public static final String OVERLAY_LAYOUT = "overlay_layout";

    private View mTitleBar;
    private View mContentView;
    /**
     * True only when the default style was chosen and the bar is a DefaultTitleBarStyle, so
     * callers can cast getTitleBar() to it when this is true.
     */
    private boolean mDefaultStyle;
    private boolean mOverlay;

    private TitleBarLayout(Context context) {
        super(context);
    }

    public boolean isDefaultStyle() {
        return mDefaultStyle;
    }

    /**
     * Returns the same value as isDefaultStyle.
     */
    public boolean isDefaultTitleBar() {
        return mDefaultStyle;
    }

    public boolean isOverlay() {
        return mOverlay;
    }

    public View getTitleBar() {
        return mTitleBar;
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * GONE rather than INVISIBLE: in the column layout the content grows into the freed space,
     * while in overlay it just uncovers the content.
     */
    public void setTitleBarVisible(boolean visible) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public static class TitleBarBuilder {
        protected final Context context;
        protected View titleBar;
        protected View customView;
        protected View contentView;
        protected String style = STYLE_DEFAULT;
        protected String layout;
        /**
         * Height given to the bar's layout params; wrap_content by default, which
         * DefaultTitleBarStyle turns into its 48dp in onMeasure.
         */
        protected int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public TitleBarBuilder(Context context) {
            this.context = context;
        }

        public TitleBarBuilder setTitleBarStyle(View titleBar) {
            this.titleBar = titleBar;
            return this;
        }

        public TitleBarBuilder setCustomView(View customView) {
            this.customView = customView;
            // Also switches the style, so a later setStyle with any other value lets the title bar
            // win again.
            this.style = STYLE_CUSTOMIZE;
            return this;
        }

        public TitleBarBuilder setCustomViewHeight(int height) {
            return setHeight(height);
        }

        public TitleBarBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public TitleBarBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /** "default" uses the title bar style view, "customize" the custom view. */
        public TitleBarBuilder setStyle(String style) {
            this.style = style;
            return this;
        }

        public TitleBarBuilder setStyleName(String style) {
            return setStyle(style);
        }

        public TitleBarBuilder setTitleType(String style) {
            return setStyle(style);
        }

        /** "overlay_layout" lays the bar over the content. */
        public TitleBarBuilder setLayoutMode(String layout) {
            this.layout = layout;
            return this;
        }

        public TitleBarBuilder setLayoutTag(String layout) {
            return setLayoutMode(layout);
        }

        public TitleBarBuilder setLayoutType(String layout) {
            return setLayoutMode(layout);
        }

        public TitleBarBuilder setLayoutKey(String layout) {
            return setLayoutMode(layout);
        }

        public TitleBarBuilder setOverlayLayout(String layout) {
            return setLayoutMode(layout);
        }

        public TitleBarLayout build() {
            TitleBarLayout layoutView = new TitleBarLayout(context);
            // The style picks which given view wins: default prefers the title bar, customize the
            // custom view, and each falls back to the other when its own is null. Example:
            // customize with only a title bar set gives that title bar, with defaultStyle false.
            boolean defaultStyle = !STYLE_CUSTOMIZE.equals(style) && titleBar != null;
            View bar = defaultStyle ? titleBar : (customView != null ? customView : titleBar);
            // With neither view given, a new DefaultTitleBarStyle is made and counted as default
            // style.
            if (bar == null) {
                bar = new DefaultTitleBarStyle(context);
                defaultStyle = true;
            }
            layoutView.mTitleBar = bar;
            // A bar chosen under customize reports false even if it is a DefaultTitleBarStyle, as
            // does a default-style bar of any other class.
            layoutView.mDefaultStyle = defaultStyle && bar instanceof DefaultTitleBarStyle;
            layoutView.mContentView = contentView;
            layoutView.mOverlay = OVERLAY_LAYOUT.equals(layout);
            // Detached before adding, because addView refuses a view that still has a parent.
            if (bar.getParent() instanceof ViewGroup) {
                ((ViewGroup) bar.getParent()).removeView(bar);
            }
            if (contentView != null && contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            if (layoutView.mOverlay) {
                if (contentView != null) {
                    layoutView.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                // Added last so it draws above the content, which starts at the top edge behind
                // it.
                layoutView.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            } else {
                LinearLayout column = new LinearLayout(context);
                column.setOrientation(LinearLayout.VERTICAL);
                column.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                if (contentView != null) {
                    // Zero height with weight 1 gives the content all the height left under the
                    // bar.
                    column.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
                }
                layoutView.addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            return layoutView;
        }
    }

    /** The builder under its other name, with that version's setter names. */
    public static class Builder extends TitleBarBuilder {

        public Builder(Context context) {
            super(context);
        }

        public Builder setTitleBarView(View titleBar) {
            setTitleBarStyle(titleBar);
            return this;
        }

        public Builder setTitleBarType(String style) {
            setStyle(style);
            return this;
        }

        public Builder setTitleBarLayoutState(String layout) {
            setLayoutMode(layout);
            return this;
        }
    }
}

/*
 * Adds a title bar to the JS-bridge web view fragment: back and close buttons, a title, and a row
 * of right-hand buttons that either the page (through the inner JS callback) or native code can
 * fill. Arguments read in onCreate choose a floating or regular layout and whether the bar may
 * animate. initView then binds the views, attaches the ScrollWebView listener and applies colours
 * through resetTitleBar, so colour setters must be called before the view is created. When
 * animation is on, the bar slides out on upward scrolls and back in on downward ones, driven by
 * finger-up events.
 */
package com.cydetec.common.browser;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.browser.model.BaseRightButtonBean;
import com.cydetec.common.browser.util.DomainCheckUtil;
import com.cydetec.common.browser.util.ImageLoader;
import com.cydetec.common.browser.util.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

import compat.ColorCompat;

public abstract class WithTitleBarWebViewFragment extends BaseJsBridgeWebViewFragment implements View.OnClickListener {

    private class MyOnScrollChangeListener implements ScrollWebView.OnScrollChangeListener {
        @Override
        public void onScrollChange(int oldTop, int newTop, int orientationMode) {

        }

        @Override
        public void onUp(int orientation) {
            // Direction reports are dropped unless animation was enabled, either by the OPEN_ANIM
            // argument or later by the page through openNaviAnimation.
            if (mIsOpenAnim) {
                WithTitleBarWebViewFragment.this.onUp(orientation);
            }
        }

        @Override
        public void onPageEnd() {

        }

        @Override
        public void onPageTop() {

        }
    }


    private class MyInnerJsCallback implements InnerJsCallback {

        @Override
        public void openNaviAnimation(String data) {
            // Only the exact string "1" enables animation; any other value, including null,
            // disables it.
            mIsOpenAnim = "1".equals(data);
        }

        @Override
        public void setPageTitleInNative(String data) {
            if (TextUtils.isEmpty(data)) {
                // An empty title hides the view. A non-empty title is made visible only in the
                // regular layout; in floating mode the text is set but visibility is left as it
                // is.
                mTvTitle.setVisibility(View.GONE);
            } else {
                mTvTitle.setText(data);
                if (!mIsFloating) {
                    mTvTitle.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void setRightButton2InNative(List<BaseRightButtonBean> data) {
            // Removes only the buttons the page added earlier (those without the local tag), so
            // buttons added through addRightButton survive; null entries in the list are skipped.
            clearRightButton(false);
            if (data == null || data.size() == 0) return;
            for (BaseRightButtonBean rightButtonBean : data) {
                if (rightButtonBean == null) continue;
                mRightButtonContainer.addView(createRightButton(rightButtonBean));
            }
        }

        @Override
        public void setRightButtonInNative(List<BaseRightButtonBean> data) {
            if (data == null || data.size() == 0) {
                clearRightButton(false);
            } else {
                // A non-empty list replaces the page's buttons through the same clear-then-add
                // path.
                setRightButton2InNative(data);
            }
        }
    }

    private InnerJsCallback mInnerJsCallback;

    protected ImageView mBtnBack;

    protected ImageView mBtnClose;
    protected LinearLayout mTitleBar;
    private ViewGroup.MarginLayoutParams mTitleBarParams;
    private View mDividerTitlebarBottom;

    protected LinearLayout mRightButtonContainer;

    protected TextView mTvTitle;

    private boolean mIsShowTitleBarBottomLine;
    protected boolean mIsFloating;

    /**
     * Read by the scroll listener on every finger-up; true means the title bar may hide and show.
     */
    protected boolean mIsOpenAnim;
    /**
     * True while the bar is slid out of view; onUp uses it so each direction starts an animation
     * only once.
     */
    private boolean mIsHide;

    private int mRightButtonSize;

    /**
     * Cached bar height; 0 means not yet measured, and onUp reads it on first use.
     */
    private int mTitleBarHeight;
    private ValueAnimator mCurrAnim;
    private Drawable mBackDrawable;
    private Drawable mCloseDrawable;
    /**
     * 标题栏背景色，有意义是生效
     */
    private int mTitleBarColor;

    /**
     * 文字颜色，有意义是生效
     */
    private int mTextColor;

    /**
     *图片加载器
     */
    private ImageLoader mImageLoader;

    /**
     * Argument keys read in onCreate; FLOATING also chooses the layout in initLayoutId.
     */
    public static final String FLOATING = "floating";
    public static final String OPEN_ANIM = "openAnim";

    /**
     * 是否需要检查域名
     */
    @Override
    protected boolean shouldCheckDomain() {
        return true;
    }

    // 标题栏右侧按钮被点击且设置了clickUrl时回调
    protected abstract void onClickRightButton(BaseRightButtonBean button);

    /**
     * Chooses the button view in priority order: a supplied bean.view, then an image loaded from
     * imageUrl, then bean.drawable, and finally a text button built from the bean's name, size,
     * colour, weight and margin.
     */
    private View createRightButton(BaseRightButtonBean bean) {
        View newButton = bean.view;
        if (newButton == null) {
            if (TextUtils.isEmpty(bean.imageUrl)) {

                if (bean.drawable != null) {
                    ImageView imageView = createImageView();
                    newButton = imageView;
                    imageView.setImageDrawable(bean.drawable);
                } else {
                    TextView textView = createTextView();
                    newButton = textView;
                    textView.setText(bean.name);
                    if (bean.textSize > 0) {
                        textView.setTextSize(bean.textSize);
                    }
                    if (bean.textHexColor != null && !bean.textHexColor.isEmpty()) {
                        // 如果手动设置了颜色，就用设置的颜色
                        try {
                            // An invalid hex string throws IllegalArgumentException and falls back
                            // to the configured text colour if one is set; otherwise the default
                            // from createTextView stays.
                            textView.setTextColor(Color.parseColor(bean.textHexColor));
                        } catch (IllegalArgumentException e) {
                            if (mTextColor != 0) {
                                textView.setTextColor(mTextColor);
                            }
                        }
                    } else if (mTextColor != 0){
                        // 否则用设置的默认颜色
                        textView.setTextColor(mTextColor);
                    }

                    if (bean.bold) {
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    }

                    if (bean.marginRight != 0) {
                        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.rightMargin = bean.marginRight;
                        textView.setLayoutParams(params);
                    }
                }
            } else {
                ImageView imageView = createImageView();
                newButton = imageView;
                // Without an image loader the button stays as an empty ImageView, but it is still
                // added and clickable.
                if(mImageLoader != null){
                    mImageLoader.displayImage(mActivity, imageView, bean.imageUrl);
                }
            }
        }
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean's own action runs first. onClickRightButton is called only when a
                // clickUrl is present, so a button can have either or both.
                if (bean.action != null) {
                    bean.action.run();
                }
                if (!TextUtils.isEmpty(bean.clickUrl)) {
                    onClickRightButton(bean);
                }
            }
        });
        return newButton;
    }

    private ImageView createImageView() {
        ImageView imageView =  new ImageView(mActivity);
        // Regular-layout image buttons get a fixed square of the dimension resource size. Floating
        // ones get no layout params, so the container's defaults apply.
        if (!mIsFloating) {
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(mRightButtonSize, mRightButtonSize);
            imageView.setLayoutParams(params);
        }
        return imageView;
    }

    private TextView createTextView() {
        TextView textView =  new TextView(mActivity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        if (mTextColor != 0) {
            mTvTitle.setTextColor(mTextColor);
        } else{
            // When no text colour is configured, text buttons default to opaque white.
            textView.setTextColor(0xffffffff);
        }
        return textView;
    }


    /**
     * Cancels any running animation first, so only one animator writes topMargin at a time. The
     * new one runs for 300 ms, writing the animated value into the bar's top margin on each frame
     * and requesting a relayout.
     */
    private void performAnim(float... datas) {
        if (mCurrAnim != null) {
            mCurrAnim.cancel();
        }

        mCurrAnim = ValueAnimator.ofFloat(datas);
        mCurrAnim.setDuration(300);

        mCurrAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float data = (float) animation.getAnimatedValue();
                mTitleBarParams.topMargin = (int) data;
                mTitleBar.requestLayout();
            }
        });
        mCurrAnim.start();

    }

    public View addRightButton(BaseRightButtonBean button, boolean isImage) {
        if (button != null) {
            View newButton = createRightButton(button);
            // 用来区分按钮是从web传来的还是本地添加的
            newButton.setTag(R.string.lib_cwb_local_button, true);
            if (!isImage) {
                // Buttons added with isImage false are attached hidden (GONE); the caller must
                // show them later.
                newButton.setVisibility(View.GONE);
            }
            mRightButtonContainer.addView(newButton);
            return newButton;
        }
        return null;
    }

    /**
     * Passing true removes the native (tagged) buttons; passing false removes the page's untagged
     * ones. Matching children are collected first and then removed, because removing by index
     * during the loop would shift later children and skip some.
     */
    public void clearRightButton(boolean isImage) {
        List<View> list = new ArrayList<View>();
        for (int i = 0; i < mRightButtonContainer.getChildCount(); i++) {
            View child = mRightButtonContainer.getChildAt(i);
            Object tag = child.getTag(R.string.lib_cwb_local_button);
            if (tag != null && isImage) {
                list.add(child);
            } else if (tag == null && !isImage) {
                list.add(child);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            mRightButtonContainer.removeView(list.get(i));
        }
    }

    @Override
    protected int initLayoutId() {
        // mIsFloating is set in onCreate, which runs before the view is created, so the argument
        // decides the layout.
        if (mIsFloating) {
            return R.layout.lib_bwv_with_floating_titlebar_webview;
        } else {
            return R.layout.lib_bwv_with_titlebar_webview;
        }
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        // Dimensions and icons come from the alternate resource context when one is present;
        // otherwise from the fragment and its activity.
        if (mResourceContext != null) {
            mRightButtonSize = mResourceContext.getResources().getDimensionPixelSize(R.dimen.lib_cwb_right_button_size);
            mBackDrawable = ColorCompat.getDrawable(mResourceContext, R.drawable.icon_bwv_back_normal);
            mCloseDrawable = ColorCompat.getDrawable(mResourceContext, R.drawable.icon_bwv_close_normal);
        }else {
            mRightButtonSize = getResources().getDimensionPixelSize(R.dimen.lib_cwb_right_button_size);
            mBackDrawable = ColorCompat.getDrawable(mActivity, R.drawable.icon_bwv_back_normal);
            mCloseDrawable = ColorCompat.getDrawable(mActivity, R.drawable.icon_bwv_close_normal);
        }
        mTitleBar = root.findViewById(R.Id.title_bar);
        mTitleBarParams = (ViewGroup.MarginLayoutParams) mTitleBar.getLayoutParams();
        mDividerTitlebarBottom = root.findViewById(R.Id.divider_titlebar_bottom);
        mTvTitle = mTitleBar.findViewById(R.Id.tv_title);
        mRightButtonContainer = mTitleBar.findViewById(R.Id.right_container);

        ((ScrollWebView) mWebView).setOnScrollListener(new MyOnScrollChangeListener());

        mBtnBack = root.findViewById(R.Id.btn_back);
        mBtnBack.setOnClickListener(this);
        mBtnClose = root.findViewById(R.Id.btn_close);
        mBtnClose.setOnClickListener(this);

        // Applies any colours and the divider setting configured before the view existed.
        resetTitleBar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.Id.btn_back) {
            goBack();
        } else if (v.getId() == R.Id.btn_close) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsFloating = getArguments().getBoolean(FLOATING);
            mIsOpenAnim = getArguments().getBoolean(OPEN_ANIM);
        }
    }

    @Override
    public void onDestroyView() {
        mInnerJsCallback = null;
        if (mCurrAnim != null) {
            // Stops a pending title bar animation so it no longer writes margins to views being
            // torn down.
            mCurrAnim.cancel();
		}
        super.onDestroyView();
    }

    @Override
    protected void onPageFinished(WebView webView, String url, boolean loginInfo) {
        super.onPageFinished(webView, url, loginInfo);
        // The close button becomes visible once there is history to go back through. It is never
        // hidden again here.
        if (mBtnClose.getVisibility() == View.GONE && webView.canGoBack()) {
            mBtnClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRegisterJS() {
        super.onRegisterJS();
        // Falls back to initUrl when no URL was set yet, so the domain check always has a URL to
        // test.
        if (TextUtils.isEmpty(mWebViewLoadingUrl)) {
            mWebViewLoadingUrl = initUrl();
        }
        // The inner callback is registered only when domain checking is off or the URL passes the
        // check, so other pages cannot change the title or buttons. One callback instance is
        // reused across registrations.
        if (!shouldCheckDomain() || DomainCheckUtil.checkDomainEffective(mWebViewLoadingUrl)) {
            if (mInnerJsCallback == null) {
                mInnerJsCallback = new MyInnerJsCallback();
            }
            if (mHybridBridge != null) {
                mHybridBridge.setInnerCallback(mInnerJsCallback);
            }
        }
    }

    public void onUp(int orientation) {
        if (mTitleBarHeight == 0) {
            // getHeight is 0 until layout, so the height is read on the first gesture rather than
            // in initView.
            mTitleBarHeight = mTitleBar.getHeight();
        }

        // The animation starts from the current margin, so reversing midway continues smoothly.
        // For example, with a 48-pixel bar, UP animates from 0 to -48 and a later DOWN animates
        // from -48 back to 0.
        if (!mIsHide && orientation == ScrollWebView.UP) {
            mIsHide = true;
            performAnim(mTitleBarParams.topMargin, -mTitleBarHeight);
        } else if (mIsHide && orientation == ScrollWebView.DOWN) {
            mIsHide = false;
            performAnim(mTitleBarParams.topMargin, 0);
        }
    }

    /**
     *Note:
     * 颜色配置需在调用此方法之前设置。
     */
    public void resetTitleBar() {
        // Colour 0 means "not set", so fully transparent black cannot be chosen. In the regular
        // layout the back and close icons are tinted to match the text.
        if (mTextColor != 0) {
            mTvTitle.setTextColor(mTextColor);
            if (!mIsFloating) {
                //设置图标
                ToolsUtils.tintDrawable(mBackDrawable, mTextColor);
                mBtnBack.setImageDrawable(mBackDrawable);
                ToolsUtils.tintDrawable(mCloseDrawable, mTextColor);
                mBtnClose.setImageDrawable(mCloseDrawable);
            }

        }
        if (mTitleBarColor != 0) {
            if (!mIsFloating) {
                mTitleBar.setBackgroundColor(mTitleBarColor);
            }
        }

        // The divider shows only when it was requested and the layout is not floating; in every
        // other case it is hidden.
        if (mIsShowTitleBarBottomLine
                && !mIsFloating) {
            mDividerTitlebarBottom.setVisibility(View.VISIBLE);
        } else {
            mDividerTitlebarBottom.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setTitleBarVisibility(int visibility) {
        // May be called before initView binds the bar, so a null bar is ignored.
        if (mTitleBar != null) {
            mTitleBar.setVisibility(visibility);
        }
    }

    /**
     * These setters only store values and return this for chaining; resetTitleBar, called from
     * initView, applies them.
     */
    public WithTitleBarWebViewFragment showTitleBarBottomLine(boolean mIsShowTitleBarBottomLine) {
        this.mIsShowTitleBarBottomLine = mIsShowTitleBarBottomLine;
        return this;
    }

    public WithTitleBarWebViewFragment setTitleBarColor(int mTitleBarColor) {
        this.mTitleBarColor = mTitleBarColor;
        return this;
    }
    public WithTitleBarWebViewFragment setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
        return this;
    }

    public WithTitleBarWebViewFragment setImageLoader(ImageLoader loader) {
        this.mImageLoader = loader;
        return this;
    }


}

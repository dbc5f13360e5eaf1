/*
 * WebView fragment with a native title bar (back, close, title and a row of right-hand buttons)
 * that a web page drives through a JS bridge. initView finds the title bar views and applies the
 * configured colors through resetTitleBar. onRegisterJS then installs an inner callback on the
 * inherited bridge. Through it the page can set the title, replace its right buttons, copy text
 * and save images, and it receives authorization results as JSON passed to a named JavaScript
 * function. Subclasses decide what a right-button click does. The image loader and colors must be
 * set before initView, which throws if no ImageLoader is present.
 */
package com.cydetec.common.browser;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydetec.common.browser.model.BaseRightButtonBean;
import com.cydetec.common.browser.util.ImageLoader;
import com.cydetec.common.browser.util.ToolsUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import compat.ColorCompat;

public abstract class AuthorityWebViewFragment extends BaseJsBridgeWebViewFragment implements View.OnClickListener {
    /**
     * Error codes and messages returned to the page inside ResultForH5 for the success, expire and
     * deny outcomes.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_EXPIRE = 102;//过期
    private static final int CODE_DENY = 103;//拒绝
    private static final String MSG_SUCCESS = "success";
    private static final String MSG_EXPIRE = "expire";
    private static final String MSG_DENY = "deny";

    private static final String TITLE_BAR_SHOW = "0";

    protected LinearLayout mTitleBar;
    protected TextView mTvTitle;
    protected LinearLayout mRightButtonContainer;

    protected ImageView mBtnBack;
    protected ImageView mBtnClose;

    private ImageLoader mImageLoader;
    /**
     * Pixel size read from a dimension resource in initView; it is used as both the width and the
     * height of image buttons.
     */
    private int mRightButtonSize;
    /**
     * Zero means unset: the title bar background and the title color are then left as the layout
     * defines them.
     */
    private int mTitleBarColor;
    private int mTextColor;
    private View mDividerTitleBarBottom;
    private boolean mIsShowTitleBarBottomLine;

    private Drawable mBackDrawable;
    private Drawable mCloseDrawable;
    //region private method
    private ImageView createImageView() {
        ImageView imageView = new ImageView(mActivity);
        imageView.setLayoutParams(
                new LinearLayout.LayoutParams(mRightButtonSize, mRightButtonSize));

        return imageView;
    }

    /**
     * Builds a button by precedence: the bean's own view, else an image URL loaded through
     * mImageLoader, else a drawable, else a styled text label. On click, the bean's action runs
     * first. onClickRightButton is called only when a click URL or function name is present, so a
     * bean that carries only an action never reaches the subclass.
     */
    private View createRightButton(final BaseRightButtonBean bean) {
        View view = bean.view;
        if (view == null) {
            if (!TextUtils.isEmpty(bean.imageUrl)) {
                ImageView imageView = createImageView();
                view = imageView;
                if (mImageLoader != null) {
                    mImageLoader.displayImage(mActivity, imageView, bean.imageUrl);
                }
            } else if (bean.drawable != null) {
                ImageView imageView = createImageView();
                view = imageView;
                imageView.setImageDrawable(bean.drawable);
            } else {
                TextView textView = createTextView();
                view = textView;
                textView.setText(bean.name);
                // A positive bean textSize replaces the 14dp default through the single-argument
                // setTextSize, which uses sp units.
                if (bean.textSize > 0) {
                    textView.setTextSize(bean.textSize);
                }
                // A malformed hex color makes parseColor throw; the catch applies the configured
                // text color instead, or leaves the label's color unchanged if none is set.
                if (bean.textHexColor != null && !bean.textHexColor.isEmpty()) {
                    try {
                        textView.setTextColor(Color.parseColor(bean.textHexColor));
                    } catch (IllegalArgumentException e) {
                        if (mTextColor != 0) {
                            textView.setTextColor(mTextColor);
                        }
                    }
                } else if (mTextColor != 0) {
                    textView.setTextColor(mTextColor);
                }
                if (bean.bold) {
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                }

                // Only text buttons take a custom right margin; zero keeps whatever layout params
                // the container assigns.
                if (bean.marginRight != 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = bean.marginRight;
                    textView.setLayoutParams(layoutParams);
                }
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.action != null) {
                    bean.action.run();
                }
                if (!TextUtils.isEmpty(bean.clickUrl) || !TextUtils.isEmpty(bean.functionName)) {
                    onClickRightButton(bean);
                }
            }
        });
        return view;
    }

    private TextView createTextView() {
        TextView textView = new TextView(mActivity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        if (mTextColor != 0) {
            mTvTitle.setTextColor(mTextColor);
        } else {
            textView.setTextColor(Color.WHITE);
        }
        return textView;
    }
    //endregion

    /**
     * 当点击右按钮时回调
     *
     * @param bean
     */
    protected abstract void onClickRightButton(BaseRightButtonBean bean);

    //region override method
    @Override
    protected int initLayoutId() {
        return R.layout.lib_cwb_with_titlebar_webview;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Checked once here, so setImageLoader must be called before the view is created or
        // initialization fails.
        if (mImageLoader == null) {
            throw new RuntimeException("ImageLoader must be initialize");
        }
        // Resources come from mResourceContext when it is set, otherwise from the fragment and the
        // activity; both branches load the same dimension and drawables.
        if (mResourceContext != null) {
            mRightButtonSize = mResourceContext.getResources()
                    .getDimensionPixelSize(R.dimen.lib_cwb_right_button_size);
            mBackDrawable = ColorCompat.getDrawable(mResourceContext, R.drawable.lib_cwb_back_normal);
            mCloseDrawable = ColorCompat.getDrawable(mResourceContext, R.drawable.lib_cwb__close_normal);
        } else {
            mRightButtonSize = getResources().getDimensionPixelSize(R.dimen.lib_cwb_right_button_size);
            mBackDrawable = ColorCompat.getDrawable(mActivity, R.drawable.lib_cwb_back_normal);
            mCloseDrawable = ColorCompat.getDrawable(mActivity, R.drawable.lib_cwb__close_normal);
        }
        mTitleBar = view.findViewById(R.id.title_bar);
        mDividerTitleBarBottom = view.findViewById(R.id.divider_titlebar_bottom);
        mTvTitle = mTitleBar.findViewById(R.id.tv_title);
        mRightButtonContainer = mTitleBar.findViewById(R.id.right_container);
        mBtnBack = view.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mBtnClose = view.findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(this);
        // Runs after the view lookups because it writes to those views; it is public so callers
        // can apply changed colors later.
        resetTitleBar();
    }

    public void addRightButton() {

    }

    @Override
    public void onClick(View v) {
        // Back is handled by goBack(); close finishes the whole host activity, whatever the web
        // history holds.
        if (v.getId() == R.id.btn_back) {
            goBack();
        } else if (v.getId() == R.id.btn_close) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }
    /**
     * JSON payload delivered to page callbacks; type carries the data string the bridge passed in.
     */
    public static class ResultForH5 {
        public int errorCode;
        public String msg;
        public String type;

        public ResultForH5(int errorCode, String msg, String type) {
            this.errorCode = errorCode;
            this.msg = msg;
            this.type = type;
        }
    }

    /**
     * Answers page requests. callBack.onSuccess fires only on paths that did their work, so
     * copyStringInNative with empty text or no context never answers.
     */
    private class MyBaseJsBridgeCallBack implements InnerAuthorityJsBridgeCallBack {
        @Override
        public void setPageTitleInNative(String title, HybridBridge.NativeResultCallBack callBack) {
            // An empty title hides the title view rather than showing blank text; both branches
            // report success.
            if (TextUtils.isEmpty(title)) {
                mTvTitle.setVisibility(View.GONE);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            } else {
                mTvTitle.setText(title);
                mTvTitle.setVisibility(View.VISIBLE);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

        }

        @Override
        public void onExpire(String data, String errorCallback) {
            Gson gson = new Gson();
            String josn = gson.toJson(new ResultForH5(CODE_EXPIRE, MSG_EXPIRE, data));
            // JSONObject.quote turns the serialized result into a JS string literal, so the page
            // function receives one string it must parse; for example, errorCallback "onErr"
            // yields javascript:onErr("{\"errorCode\":102,...}").
            mWebView.loadUrl("javascript:" + errorCallback + "(" + JSONObject.quote(josn) + ")");
        }

        @Override
        public void onSuccess(String data, String successCallback) {
            Gson gson = new Gson();
            String josn = gson.toJson(new ResultForH5(CODE_SUCCESS, "success", data));
            mWebView.loadUrl("javascript:" + successCallback + "(" + JSONObject.quote(josn) + ")");
        }

        @Override
        public void onDeny(String data, String errorCallback) {
            Gson gson = new Gson();
            String josn = gson.toJson(new ResultForH5(CODE_DENY, MSG_DENY, data));
            mWebView.loadUrl("javascript:" + errorCallback + "(" + JSONObject.quote(josn) + ")");
        }


        @Override
        public void copyStringInNative(String value, HybridBridge.NativeResultCallBack callBack) {
            if (!TextUtils.isEmpty(value) && getContext() != null) {
                ToolsUtils.copyString(getContext(), value);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        }

        @Override
        public void saveImageBase64InNative(String data, HybridBridge.NativeResultCallBack callBack) {
            ToolsUtils.saveImageFromBase64(getContext(), data, callBack);
        }

        @Override
        public void saveImageUrlInNative(String data, HybridBridge.NativeResultCallBack callBack) {
            ToolsUtils.savePictureFromUrl(getActivity(), data, callBack);
        }

        @Override
        public void setRightButtonInNative(List<BaseRightButtonBean> beans) {
            // clearRightButton(false) removes only untagged buttons, the ones a page set earlier,
            // and keeps those added through addRightButton. Null list entries are skipped.
            clearRightButton(false);
            if (beans == null || beans.size() == 0) {
                return;
            }
            for (BaseRightButtonBean bean : beans) {
                if (bean != null) {
                    mRightButtonContainer.addView(createRightButton(bean));
                }
            }

        }
    }

    /**
     * Created lazily in onRegisterJS and cleared in onDestroyView, so a recreated view gets a
     * fresh instance on its next registration.
     */
    private InnerAuthorityJsBridgeCallBack mBaseJsBridgeCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRegisterJS() {
        super.onRegisterJS();
        if (mBaseJsBridgeCallBack == null) {
            mBaseJsBridgeCallBack = new MyBaseJsBridgeCallBack();
        }
        // The bridge stays null when the base class had no callback to build it from; in that case
        // no handler is attached.
        if (mHybridBridge != null) {
            mHybridBridge.setBaseJsCallback(mBaseJsBridgeCallBack);
        }
    }
    //endregion

    @Override
    protected void onPageFinished(WebView view, String url, boolean isReload) {
        super.onPageFinished(view, url, isReload);
        // Reveals the close button after a load that leaves back history; nothing here hides it
        // again.
        if (mBtnClose.getVisibility() == View.GONE && view.canGoBack()) {
            mBtnClose.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onDestroyView() {
        mBaseJsBridgeCallBack = null;
        super.onDestroyView();
    }
    @Override
    protected void setTitleBarVisibility(int visibility) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(visibility);
        }
    }


    //region public method
    public void clearRightButton(boolean localButton) {
        // Collects first and removes afterwards, because removing inside the index loop would
        // shift the children and skip some. A tag marks a button from addRightButton; true removes
        // those buttons, false removes the rest.
        List<View> shouldRemoveButton = new ArrayList<>();
        for (int i = 0; i < mRightButtonContainer.getChildCount(); i++) {
            View child = mRightButtonContainer.getChildAt(i);
            Object o = child.getTag(R.string.lib_cwb_local_button);
            if (o != null && localButton) {
                shouldRemoveButton.add(child);
            } else if (o == null && !localButton) {
                shouldRemoveButton.add(child);
            }
        }

        for (int i = 0; i < shouldRemoveButton.size(); i++) {
            mRightButtonContainer.removeView(shouldRemoveButton.get(i));
        }
    }

    public View addRightButton(BaseRightButtonBean bean, boolean isLocal) {
        if (bean != null) {
            View rightButton = createRightButton(bean);
            // Every button added here carries the tag whatever isLocal is, so page updates never
            // remove it; isLocal false only makes it start hidden.
            rightButton.setTag(R.string.lib_cwb_local_button, true);
            if (!isLocal) {
                rightButton.setVisibility(View.GONE);
            }
            mRightButtonContainer.addView(rightButton);
            return rightButton;
        }
        return null;
    }

    public void setImageLoader(
            ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    /**
     * Chained setters store values that take effect in resetTitleBar, which initView runs and
     * callers may run again.
     */
    public AuthorityWebViewFragment setTitleBarColor(int color) {
        mTitleBarColor = color;
        return this;
    }

    public AuthorityWebViewFragment setTextColor(int textColor) {
        mTextColor = textColor;
        return this;
    }


    public void resetTitleBar() {
        if (mTextColor != 0) {
            mTvTitle.setTextColor(mTextColor);
            ToolsUtils.tintDrawable(mBackDrawable, mTextColor);
            mBtnBack.setImageDrawable(mBackDrawable);
            ToolsUtils.tintDrawable(mCloseDrawable, mTextColor);
            mBtnClose.setImageDrawable(mCloseDrawable);
        }
        if (mTitleBarColor != 0) {
            mTitleBar.setBackgroundColor(mTitleBarColor);
        }
        // The divider shows only if showTitleBarBottomLine(true) was called before the reset; by
        // default it is hidden.
        if (mIsShowTitleBarBottomLine) {
            mDividerTitleBarBottom.setVisibility(View.VISIBLE);
        } else {
            mDividerTitleBarBottom.setVisibility(View.GONE);
        }
    }
    /**
     * 显示或隐藏标题栏底部的横线
     */
    public AuthorityWebViewFragment showTitleBarBottomLine(boolean isShow) {
        mIsShowTitleBarBottomLine = isShow;
        return this;
    }
    //endregion
}

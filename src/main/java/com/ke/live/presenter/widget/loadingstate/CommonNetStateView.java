/*
 * Wraps arbitrary child views in a FrameLayout and switches between four states: loading, empty,
 * error and content. init creates three state views and marks each with a shared String tag; every
 * other child counts as content. Each state change sets the three state views so that at most one
 * is visible. It then sets every content child to VISIBLE or GONE, rebuilding the content list
 * from the current children first. updateNetState maps integer codes and optional messages onto
 * these states, writing messages into the main title of the error or empty panel.
 */
package com.ke.live.presenter.widget.loadingstate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ke.live.basemodule.tools.LLog;
import com.ke.live.presenter.R;

import java.util.ArrayList;
import java.util.List;

public class CommonNetStateView extends FrameLayout {

    private static final String TAG = "CommonNetView";

    /**
     * Children whose tag equals this String are treated as state views and are never toggled as
     * content. A content child given the same tag text would be excluded too.
     */
    private String STATE_VIEW_TAG = "state_view_tag";
    public static final int STYLE_BLACK = 0;
    public static final int STYLE_WHITE = 1;

    public enum NetState {
        EMPTY,
        LOADING,
        ERROR,
        CONTENT,
    }

    private Context mContext;

    private CommonEmptyPanel mEmptyPanel;
    private CommonEmptyPanel mErrorPanel;

    private View mEmptyView;
    private View mErrorView;
    private View mLoadingView;
    private List<View> mContentViews = new ArrayList<>();
    public int mCurrentStyle = STYLE_BLACK;//当前背景样式

    public CommonNetStateView(Context context) {
        super(context);
        init(context);
    }

    public CommonNetStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonNetStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        addEmptyView();
        addErrorView();
        addLoadingView();
    }

    private void addEmptyView() {
        mEmptyView = CommonEmptyPanelHelper.getNoDataView(mContext);
        // The helper builds a CommonEmptyPanel, so this cast sets mEmptyPanel for setEmptyTitle.
        // The NO_DATA mode leaves the subtitle hidden.
        if (mEmptyView instanceof CommonEmptyPanel) {
            mEmptyPanel = (CommonEmptyPanel) mEmptyView;
        }
        mEmptyView.setTag(STATE_VIEW_TAG);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mEmptyView, layoutParams);
        mEmptyView.setVisibility(GONE);
    }

    private void addErrorView() {
        // The NO_NET panel keeps its subtitle visible until setErrorSubTitleVisiable hides it.
        mErrorView = CommonEmptyPanelHelper.getNoNetView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (mErrorView instanceof CommonEmptyPanel) {
            mErrorPanel = (CommonEmptyPanel) mErrorView;
        }
        mErrorView.setTag(STATE_VIEW_TAG);
        addView(mErrorView, layoutParams);
        mErrorView.setVisibility(GONE);
    }


    private void addLoadingView() {
        // The view is inflated with a null root, so the layout's own root params are ignored and
        // the centered WRAP_CONTENT params below apply instead.
        mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.guide_lib_core_loading_bar, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mLoadingView.setTag(STATE_VIEW_TAG);
        addView(mLoadingView, layoutParams);
        mLoadingView.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content list is rebuilt on every measure pass, so children added later are picked
        // up. It is also rebuilt before each state change, so changes before the first measure
        // reach the content too.
        bindContentView();
    }

    private void addSubView2Content(View childAt) {
        Object tagObj = childAt.getTag();
        // Null tags and non-String tags both count as content; only a String equal to
        // STATE_VIEW_TAG is skipped.
        if (tagObj == null || !(tagObj instanceof String) || !STATE_VIEW_TAG.equals(tagObj)) {
            mContentViews.add(childAt);
        }
    }

    private void bindContentView() {
        int childCount = getChildCount();
        // The list is cleared first so that repeated calls never add a child twice.
        mContentViews.clear();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                addSubView2Content(childAt);
            }
        }
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        // The listener covers the whole error panel, so any tap on it counts as a retry.
        if (mErrorView != null) {
            mErrorView.setOnClickListener(listener);
        }
    }

    public void setErrorTitle(String str) {
        // Null or empty text is ignored and the previous title stays. A title set here also stays
        // for later ERROR states, because nothing resets it.
        if (mErrorPanel != null && !TextUtils.isEmpty(str)) {
            mErrorPanel.setMainTitle(str);
        }
    }

    public void setErrorSubTitleVisiable(Boolean isVisiable) {
        if (mErrorPanel != null) {
            mErrorPanel.setSubTitleVisiable(isVisiable);
        }
    }

    public void setEmptyTitle(String str) {
        if (mEmptyPanel != null && !TextUtils.isEmpty(str)) {
            mEmptyPanel.setMainTitle(str);
        }
    }

    /**
     * 显示注意不能在子线程里调用
     */
    public void showNetState(NetState netState) {
        LLog.d("Loading", "showNetState netState = " + netState + "hashcode:" + hashCode());
        switch (netState) {
            case ERROR:
                showError();
                break;

            case EMPTY:
                showEmpty();
                break;

            case LOADING:
                showLoading();
                break;

            case CONTENT:
                showContent();
                break;

            default:
                break;
        }
    }

    // state: 2 显示内容，3 显示错误，4 显示空，其他显示加载
    public void updateNetState(int state, String msg) {
        // Example: state 3 with msg "timeout" sets that as the error title and then shows ERROR.
        // State 4 ignores msg. Any other code except 2, such as 0, shows LOADING.
        switch (state) {
            case 2:
                showNetState(NetState.CONTENT);
                break;
            case 3:
                if (!TextUtils.isEmpty(msg)) {
                    setErrorTitle(msg);
                }
                showNetState(NetState.ERROR);
                break;
            case 4:
                showNetState(NetState.EMPTY);
                break;
            default:
                showNetState(NetState.LOADING);
                break;
        }
    }

    // state 为 3 时，isAbnomal 决定显示错误还是空
    public void updateNetState(int state, String msg, Boolean isAbnomal) {
        switch (state) {
            case 2:
                showNetState(NetState.CONTENT);
                break;
            case 3:
                // With isAbnomal false, the message goes to the empty panel's title instead and
                // state 3 shows EMPTY. State 4 still shows EMPTY without touching any title.
                if (isAbnomal) {
                    if (!TextUtils.isEmpty(msg)) {
                        setErrorTitle(msg);
                    }
                    showNetState(NetState.ERROR);
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        setEmptyTitle(msg);
                    }
                    showNetState(NetState.EMPTY);
                }
                break;
            case 4:
                showNetState(NetState.EMPTY);
                break;
            default:
                showNetState(NetState.LOADING);
                break;

        }
    }

    /**
     * This rebuilds the list from the current children first, so children added at any time are
     * affected.
     */
    private void setContentVisible(int visible) {
        bindContentView();
        for (int i = 0; i < mContentViews.size(); i++) {
            View view = mContentViews.get(i);
            view.setVisibility(visible);
        }
    }


    /**
     * Each show method sets all three state views explicitly, so the result never depends on the
     * previous state.
     */
    private void showLoading() {
        mErrorView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
        setContentVisible(GONE);
    }

    private void showContent() {
        mErrorView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
        // Every content child becomes VISIBLE, including any that a caller had set GONE.
        setContentVisible(VISIBLE);
    }

    private void showEmpty() {
        mErrorView.setVisibility(GONE);
        mEmptyView.setVisibility(VISIBLE);
        mLoadingView.setVisibility(GONE);
        setContentVisible(GONE);
    }

    private void showError() {
        mErrorView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
        setContentVisible(GONE);
    }
}

/*
 * Adapts BaseLayoutFragment to the names module fragments use. The base class asks
 * createContentView, isBaseLayoutEnabled, isTitleBarEnabled and createTitleBarBuilder, and each
 * forwards to createView, isNeedBaseLayout, isNeedTitleBar and getTitleBarBuilder. Subclasses
 * supply only the content view and set these flags. The show*View methods map onto the base
 * layout's states, and both error and no-network land on the same network-error state.
 */
package com.cydetec.zhidao.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.router2.IRouter;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.TitleBarLayout;

import app.base2.BaseLayoutFragment;

/**
 * The project's fragment: BaseLayoutFragment under the names that the module fragments use
 * (createView, isNeedBaseLayout, isNeedTitleBar, getTitleBarBuilder, initDefaultTitleBar, and the
 * show*View states of the base layout).
 */
public abstract class ProjectFragment extends BaseLayoutFragment {

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * Left empty so that subclasses which set up their views in createView need not override it.
     */
    @Override
    public void initView(View view) {
    }

    /** Whether the content sits in the base layout (loading, empty and error states). */
    protected boolean isNeedBaseLayout() {
        return false;
    }

    /** Whether a title bar is put above the content. */
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return isNeedBaseLayout();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return isNeedTitleBar();
    }

    /**
     * The default bar is a DefaultTitleBarStyle built on the base class's activity, with bar type
     * default; override to return another builder.
     */
    protected TitleBarLayout.Builder getTitleBarBuilder() {
        return new TitleBarLayout.Builder(activity)
                .setTitleBarView(new DefaultTitleBarStyle(activity))
                .setTitleBarType("default");
    }

    @Override
    protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
        return getTitleBarBuilder();
    }

    protected void initDefaultTitleBar(DefaultTitleBarStyle defaultTitleBarStyle) {
    }

    @Override
    protected void onTitleBarStyleCreated(DefaultTitleBarStyle titleBar) {
        // Base handling runs first, then the subclass hook, so the subclass's changes are the last
        // ones applied.
        super.onTitleBarStyleCreated(titleBar);
        initDefaultTitleBar(titleBar);
    }

    /** A route to the page of the path (createRouter under the module screens' name). */
    public IRouter go(String path) {
        return createRouter(path);
    }

    public void showLoadingView() {
        showLoading();
    }

    public void showContentView() {
        showContent();
    }

    public void showEmptyView() {
        // The empty state gets no argument; null is passed.
        showEmpty(null);
    }

    public void showErrorView() {
        showNetworkError();
    }

    public void showNoNetView() {
        showNetworkError();
    }
}

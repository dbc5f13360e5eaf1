/*
 * Adapts BaseActivity's hooks to the names module screens override. Each use* or get* hook the
 * base class calls just forwards to its isNeed* or setStatusBarColor counterpart, so a subclass
 * changes behaviour by overriding only those. By default there is no base layout, a title bar is
 * shown and the status bar is not tinted. Title-bar customisation runs through initDefaultTitleBar
 * after the base class has set up the style.
 */
package com.cydetec.zhidao.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;

import com.cydetec.router2.IRouter;
import com.cydetec.router2.Router;

import app.base2.BaseActivity;

/**
 * The project's activity: BaseActivity under the names that the module activities use
 * (isNeedBaseLayout, isNeedTitleBar, isNeedStatusBarColor, setStatusBarColor, initDefaultTitleBar,
 * mContext, and the show*View states of the base layout).
 */
public abstract class ProjectActivity extends BaseActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that any code the base class runs from onCreate already
        // finds it.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    /** As the framework's, for Kotlin screens a view that is in the layout (not a nullable one). */
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /** A route request for the url (the web pages' native links). */
    public IRouter go(String url) {
        return Router.create(url);
    }

    protected boolean isNeedBaseLayout() {
        return false;
    }

    protected boolean isNeedTitleBar() {
        return true;
    }

    protected boolean isNeedStatusBarColor() {
        return false;
    }

    /** The status bar's colour, when isNeedStatusBarColor. */
    protected int setStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean useBaseLayout() {
        return isNeedBaseLayout();
    }

    @Override
    protected boolean useTitleBar() {
        return isNeedTitleBar();
    }

    @Override
    protected boolean useStatusBarTint() {
        return isNeedStatusBarColor();
    }

    @Override
    protected int getStatusBarColor() {
        return setStatusBarColor();
    }

    protected void initDefaultTitleBar(DefaultTitleBarStyle defaultTitleBarStyle) {
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBar) {
        // The base setup runs first, so changes made in initDefaultTitleBar are applied on top of
        // it and not overwritten.
        super.onTitleBarStyleReady(titleBar);
        initDefaultTitleBar(titleBar);
    }

    public void showLoadingView() {
        showLoading();
    }

    public void showContentView() {
        showContent();
    }

    public void showEmptyView() {
        showEmpty();
    }
}

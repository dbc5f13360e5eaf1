/*
 * Skeleton for a section that builds its own view and adapter when constructed and can later be
 * attached to a shared MergeAdapter.
 */
package com.cydetec.zhidao.common.adapter.merge;

import android.content.Context;
import android.view.View;

public abstract class BaseSectionContainer {
    protected Context context;
    protected View view;
    protected MergeAdapter mergeAdapter;
    protected View headerView;
    protected View footerView;

    public BaseSectionContainer (Context context) {
        this.context = context;
        // initView runs before initAdapter, and both run inside this base constructor, so subclass
        // field initializers have not yet run when they are called.
        initView(context);
        initAdapter(context);
    }

    public void setMergeAdapter(MergeAdapter mergeAdapter) {
        this.mergeAdapter = mergeAdapter;
    }

    protected abstract void initView(Context context);
    protected abstract void initAdapter(Context context);
}

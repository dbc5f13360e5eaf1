/*
 * Defers the subclass's initData to the first onResume that follows onActivityCreated, so data
 * loads once per fragment instance, when it is first resumed.
 */
package com.cydetec.zhidao.module.homepage.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.cydetec.zhidao.base.ProjectFragment;

public abstract class LazyLoadFragment extends ProjectFragment {
    private boolean isPrepared = false;

    private boolean isFirst = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }


    private void lazyLoad() {
        // Does nothing before onActivityCreated or after the first load, so later resumes never
        // reload.
        if (!isPrepared || !isFirst) {
            return;
        }
        initData();
        isFirst = false;
    }

    protected abstract void initData();
}

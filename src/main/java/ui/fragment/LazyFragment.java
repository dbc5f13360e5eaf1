/*
 * Delays a fragment's first data load until its activity exists, it is visible to the user and it
 * has not loaded yet, then calls initData once. The root view is created once and reused when the
 * view is recreated, and onDestroy resets every flag so that a later lifecycle loads again.
 * Subclasses supply createView, initData and onVisibilityHidden.
 */
package ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {
    /**
     * Activity是否已经创建
     */
    private boolean activityCreated = false;

    /**
     * 是否需要加载
     */
    private boolean needLoadData = true;

    /**
     * 是否对用户可见
     */
    protected boolean userVisible = false;

    protected View rootView;

    protected abstract void onVisibilityHidden();

    /**
     * All three conditions are required, and needLoadData is cleared only after initData runs, so
     * later visibility changes never reload.
     */
    private void tryInitData() {
        if (activityCreated && userVisible && needLoadData) {
            initData();
            needLoadData = false;
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        tryInitData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityCreated = false;
        needLoadData = true;
        userVisible = false;
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached rootView lets onCreateView return it again, because Android refuses
        // to add a view that still has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hint set before the view existed returned early in setUserVisibleHint; replaying it
        // here, after onActivityCreated, is what starts the first load in that case.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当前view未初始化,直接返回
        if (rootView == null) {
            return;
        }
        if (getUserVisibleHint()) {
            userVisible = true;
            tryInitData();
        } else {
            userVisible = false;
            onVisibilityHidden();
        }
    }

    protected abstract void initData();
}

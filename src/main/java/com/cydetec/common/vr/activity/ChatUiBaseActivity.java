/*
 * Base activity that applies a subclass-chosen theme before the window content is created and
 * stops the framework from restoring fragments from saved state.
 */
package com.cydetec.common.vr.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Activity基类
 */
public abstract class ChatUiBaseActivity extends FragmentActivity {

    private static final String FRAGMENTS_TAG = "android:fragments";

    private static final String SUPPORT_FRAGMENTS_TAG = "android:support:fragments";

    /**
     * A theme id of 0 means keep the theme from the manifest.
     */
    private static final int KEEP_DEFAULT_THEME = 0;

    protected final String TAG = getClass().getSimpleName();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate to take effect; initThemeResId is called twice,
        // so it has to return the same value both times.
        if (KEEP_DEFAULT_THEME != initThemeResId()) {
            setTheme(initThemeResId());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super runs first because it is what writes the fragment keys into the bundle.
        super.onSaveInstanceState(outState);
        // Drop saved fragment state so fragments are not restored
        outState.remove(FRAGMENTS_TAG);
        outState.remove(SUPPORT_FRAGMENTS_TAG);
    }

    /**
     * 绑定主题
     */
    protected abstract int initThemeResId();
}

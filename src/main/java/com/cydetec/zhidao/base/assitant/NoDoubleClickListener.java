/*
 * Gives DoubleClickInterceptListener's accepted clicks the name onNoDoubleClick and keeps the
 * default 500 ms interval.
 */
package com.cydetec.zhidao.base.assitant;

import android.view.View;

/**
 * A click listener that ignores repeated clicks within a short interval.
 */
public abstract class NoDoubleClickListener extends DoubleClickInterceptListener {

    @Override
    public void onValidClick(View v) {
        onNoDoubleClick(v);
    }

    public abstract void onNoDoubleClick(View v);
}

/*
 * Base for dialogs whose layout and views come from a subclass and whose content changes through
 * makeChange. onCreate inflates initLayout's layout at full width, blocks cancelling by back key
 * or outside touch, then calls initView, so views are found only after creation.
 */
package com.cydetec.common.vr.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class  ChangeDialog extends Dialog {
    final Context mContext;

    public ChangeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutinflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setContentView(layoutinflater.inflate(initLayout(), null, false), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.initView();
    }


    public abstract int initLayout();

    protected abstract void initView();

    public abstract void makeChange(String value);
}

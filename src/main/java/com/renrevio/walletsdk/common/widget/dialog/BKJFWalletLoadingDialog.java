/*
 * Provides a loading dialog with no title and a transparent window background that an outside tap
 * cannot dismiss.
 */
package com.renrevio.walletsdk.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;

import com.renrevio.walletsdk.R;

public class BKJFWalletLoadingDialog extends Dialog {

    /**
     * Uses the loading style by default.
     */
    public BKJFWalletLoadingDialog(Context context) {
        this(context, R.style.bkjf_wallet_common_dialog_loading);
    }

    public BKJFWalletLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.bkjf_wallet_common_loading, null));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The back key can still cancel it, because only outside touches are turned off here.
        setCanceledOnTouchOutside(false);
    }

    public static BKJFWalletLoadingDialog newInstance(Context context) {
        return new BKJFWalletLoadingDialog(context);
    }
}

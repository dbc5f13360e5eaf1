/*
 * Sets its layout, then finishes within onCreate. overridePendingTransition(0, 0) removes the open
 * and close animations, so no page is seen to appear.
 */
package com.renrevio.walletsdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.renrevio.walletsdk.R;

/**
 * Opened over a wallet page right after it turned on FLAG_SECURE, and closed at once: passing
 * through it makes the system take the page's recents snapshot again, now blanked.
 */
public class BKWalletEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bkjf_wallet_activity_empty);
        finish();
        overridePendingTransition(0, 0);
    }
}

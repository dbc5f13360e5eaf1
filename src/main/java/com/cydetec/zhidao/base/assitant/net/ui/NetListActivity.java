/*
 * Hosts the request list fragment in its container and has no logic of its own.
 */
package com.cydetec.zhidao.base.assitant.net.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.R;

/**
 * Debug tool: the app's recent network requests (NetRequestListFragment, from NetWorkManager).
 */
public class NetListActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_net_list);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.debug_net_container, new NetRequestListFragment())
                    .commit();
        }
    }
}

/*
 * Shows a tip text and an update button: newInstance stores the tip in the arguments under the
 * TIPS key, onCreateView reads it back when it inflates the layout, and a tap on the button asks
 * Router to open the app's version-update page.
 */
package com.cydetec.zhidao.module.homepage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;

/**
 * 发现版本过低
 * 需要用户更新app，才能显示
 *
 */

public class EmptyFragment extends Fragment {
    /**
     * Cached root view. It is inflated only on the first onCreateView call and returned unchanged
     * after that, so the tip and the click listener are set up once per fragment instance.
     */
    private View view;
    private static String TIPS = "TIPS";

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_discovery_empty, container, false);

            TextView txtTips = view.findViewById(R.id.tips_content);
            String tips = "";
            if (getArguments() != null) {
                tips = getArguments().getString(TIPS);
            }
            // A missing argument bundle, a null tip or an empty tip all leave the layout's default
            // text in place and skip the monitor call.
            if (!TextUtils.isEmpty(tips)) {
                SensitiveDataMonitor.monitor(tips);
                txtTips.setText(tips);
            }

            view.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.create("lianjiaatom://zhidao/version/update")
                            .navigate(getContext());
                }
            });
        }
        return view;
    }

    public static Fragment newInstance(String tips) {
        EmptyFragment fragment = new EmptyFragment();
        Bundle args = new Bundle();
        args.putString(TIPS, tips);
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Shows an empty-state screen whose tip text comes from the fragment arguments. newInstance stores
 * the text under the TIPS key, and onCreateView reads it back, passes it to
 * SensitiveDataMonitor.monitor and puts it in the tips_content view.
 */
package com.ke.training.homepage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;

public class TrainingEmptyFragment extends Fragment {
    private static String TIPS = "TIPS";
    private View view;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and text setup run only on the first call; later calls return the cached view
        // as it is.
        if(view == null){
            view = inflater.inflate(R.layout.training_fragment_training_empty, container, false);
            TextView txtTips = view.findViewById(R.id.tips_content);
            // Expects the fragment to have been built through newInstance, which is what sets the
            // arguments read here.
            String tips = getArguments().getString(TIPS);
            // A null or empty tip keeps the layout's own text and skips the monitor call.
            if(!TextUtils.isEmpty(tips)){
                SensitiveDataMonitor.monitor(tips);
                txtTips.setText(tips);
            }
        }
        return view;
    }

    /**
     * @param tips 空界面的提示语
     */
    public static Fragment newInstance(String tips) {
        Fragment fragment = new TrainingEmptyFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TIPS, tips);
        fragment.setArguments(bundle);
        return fragment;
    }

}

/*
 * Fragment that shows a single tips string in an inflated layout; newInstance stores the string in
 * the arguments Bundle, and onCreateView reads it back the first time the view is built.
 */
package app.tips;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ke.training.R;

/**
 * 简单的文字说明介绍
 */
public class TipsFragment extends Fragment {
    private static String ARGUMENT_KEY = "TIPS";
    private View rootView;

    public static Fragment newInstance(String tips) {
        Fragment fragment = new TipsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_KEY, tips);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned again on later calls, so inflation
        // and text setup happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.training_fragment_training_empty, container, false);
            TextView tips = rootView.findViewById(R.id.tips_content);
            // Relies on the arguments Bundle that newInstance attaches under ARGUMENT_KEY.
            String text = getArguments().getString(ARGUMENT_KEY);
            // Null or empty text leaves the TextView showing whatever the layout defines.
            if (!TextUtils.isEmpty(text)) {
                tips.setText(text);
            }
        }
        return rootView;
    }
}

/*
 * Shows an empty-state screen with an optional tip taken from the "TIPS" argument and a button
 * that navigates through Router to a fixed route. The inflated view is kept in rootView, so later
 * onCreateView calls return the same view without inflating or binding it again.
 */
package discovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;

public class EmptyTipsFragment extends Fragment {
    private static String tipsKey = "TIPS";
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discovery_empty, container, false);
            TextView tipsAddressView = rootView.findViewById(R.id.tips_content);
            String tips = "";
            if (getArguments() != null) {
                tips = getArguments().getString(tipsKey);
            }
            // A missing or empty tip keeps the text set in the layout.
            if (!TextUtils.isEmpty(tips)) {
                tipsAddressView.setText(tips);
            }
            TextView btn = rootView.findViewById(R.id.btn_update);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.create("zdapp://zhidao/version/update").navigate(getContext());
                }
            });
        }
        return rootView;
    }
}

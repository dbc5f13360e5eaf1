/*
 * Bottom-anchored dialog that shows area information in tabbed pages and, in some training states,
 * a live countdown. Both come from the activity-scoped SkilledTrainingViewModel, so the dialog
 * only displays what the host activity holds and fetches nothing itself.
 */
package app.training.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.hpplay.common.utils.ScreenUtil;
import com.ke.training.R;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;

import com.ke.training.intellect.adapter.AreaInformationAdapter;
import com.cydetec.common.ui.utils.ToastUtil;
import app.calnelio.training.SkilledTrainingViewModel;

public class AreaInfoDialog extends DialogFragment {
    private ImageView closeButton;
    private ViewPagerTabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and applies the training dialog theme before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.TrainingAreaInfoDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.training_dialog_area_info, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized in onResume, once the dialog window exists: full screen width, a
        // fixed height from resources, pinned to the bottom edge.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setLayout(ScreenUtil.getScreenWidth(getActivity()), getResources().getDimensionPixelSize(R.dimen.training_dimen_456));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = view.findViewById(R.id.iv_close_area);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while attached to an activity; the state-loss variant avoids an
                // exception if state was already saved.
                if (getActivity() != null) {
                    AreaInfoDialog.this.dismissAllowingStateLoss();
                }
            }
        });
        tabLayout = view.findViewById(R.id.vptl_tab);
        viewPager = view.findViewById(R.id.vp_area);
        // Links the tabs to the pager so tab selection and page swipes stay in step.
        tabLayout.setViewPager(viewPager);
        //initViewPager
        if (getActivity() != null) {
            // Scoped to the activity, so it is the same instance that the activity and its other
            // fragments use.
            final SkilledTrainingViewModel viewModelActivity = ViewModelProviders.of(getActivity()).get(SkilledTrainingViewModel.class);
            // Pages are built only for a non-empty list; otherwise the pager stays empty and a
            // failure toast is shown.
            if (viewModelActivity.areaInfo != null && viewModelActivity.areaInfo.getData() != null && viewModelActivity.areaInfo.getData().size() > 0) {
                // The child fragment manager ties the page fragments to this dialog's lifecycle.
                AreaInformationAdapter pagerAdapter = new AreaInformationAdapter(getChildFragmentManager());
                pagerAdapter.setData(viewModelActivity.areaInfo);
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast("区域信息获取失败");
            }
            //显示倒计时
            LinearLayout linearLayout = view.findViewById(R.id.ll_area_info_count_down);
            // The countdown row is shown only when state holds 3 or 8 and is hidden for any other
            // value, null included.
            if (viewModelActivity.state.getValue() != null && (viewModelActivity.state.getValue() == 3 || viewModelActivity.state.getValue() == 8)) {
                linearLayout.setVisibility(View.VISIBLE);
                final TextView tvTimeCountDown = view.findViewById(R.id.tv_training_time_area_count_down);
                // Observed with the dialog's view as owner, so updates stop once this dialog's
                // view is destroyed.
                viewModelActivity.countdownText.observe(getViewLifecycleOwner(), new Observer<String>() {
                    @Override
                    public void onChanged(String text) {
                        // Empty updates are ignored, so the last shown time stays on screen.
                        if (!TextUtils.isEmpty(text)) {
                            tvTimeCountDown.setText(text);
                        }
                    }
                });
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }
}

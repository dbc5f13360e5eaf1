/*
 * Shows area information that the activity-scoped SkilledTrainingViewModel already holds, in a
 * bottom-anchored dialog with tabs over a ViewPager. onCreate picks a titleless style and
 * onCreateView inflates the layout. onViewCreated wires the close button, tabs, pager adapter and
 * the optional countdown row, and onResume sizes the window. Nothing is passed in arguments, so
 * the activity must have filled mAreaInformationData before this dialog is shown, or only a
 * failure toast appears.
 */
package com.ke.training.intellect.dialog;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;
import com.ke.training.intellect.adapter.AreaInformationAdapter;
import com.ke.training.intellect.viewmodel.SkilledTrainingViewModel;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;

/**
 * 区域信息弹窗
 */
public class AreaInformationFragment extends DialogFragment {

    private ImageView mCloseView;
    private ViewPagerTabLayout mAreaTab;
    private ViewPager mAreaViewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment reads its style when the dialog is created, so setStyle has to be called
        // here in onCreate rather than in a later callback.
        setStyle(STYLE_NO_TITLE, R.style.TrainingAreaInfoDialogStyle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // By onResume the dialog window exists, so gravity and size can be applied: the window is
        // pinned to the bottom edge at full screen width, with a fixed height taken from a
        // dimension resource.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);

            window.setLayout(UIUtils.getScreenWidth(), getResources().getDimensionPixelSize(R.dimen.training_dimen_456));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        return inflater.inflate(R.layout.training_dialog_area_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCloseView = view.findViewById(R.id.iv_close_area);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive after the fragment has left its activity are ignored;
                // dismissAllowingStateLoss still dismisses after instance state has been saved.
                if (getActivity() != null) {
                    dismissAllowingStateLoss();
                }
            }
        });
        mAreaTab = view.findViewById(R.id.vptl_tab);
        mAreaViewPager = view.findViewById(R.id.vp_area);
        // The tab strip is bound to the pager before any adapter is set, so tabs follow whatever
        // adapter is installed below.
        mAreaTab.setViewPager(mAreaViewPager);

        if (getActivity() != null) {
            // of(getActivity()) returns the instance shared with the activity, so this dialog
            // reads the data the activity loaded instead of a new empty model.
            SkilledTrainingViewModel viewModel = ViewModelProviders.of(getActivity()).get(SkilledTrainingViewModel.class);
            // The adapter is installed only when the area data is non-null and its list has at
            // least one entry; a null or empty list leaves the pager without an adapter.
            if (viewModel.mAreaInformationData != null
                    && viewModel.mAreaInformationData.getData() != null
                    && viewModel.mAreaInformationData.getData().size() > 0) {

                // The child fragment manager ties any fragments the adapter creates to this dialog
                // rather than to the activity.
                AreaInformationAdapter adapter = new AreaInformationAdapter(getChildFragmentManager());
                adapter.setData(viewModel.mAreaInformationData);
                mAreaViewPager.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.toast("区域信息获取失败");
            }

            LinearLayout countDownLayout = view.findViewById(R.id.ll_area_info_count_down);
            // The countdown row is shown only when the view state equals 3 or 8; a null state or
            // any other value, for example 5, hides it with GONE.
            if (viewModel.mViewStateData.getValue() != null
                    && (viewModel.mViewStateData.getValue() == 3
                    || viewModel.mViewStateData.getValue() == 8)) {
                countDownLayout.setVisibility(View.VISIBLE);
                // 倒计时
                final TextView countDownView = view.findViewById(R.id.tv_training_time_area_count_down);
                // The observer uses the dialog's view as its lifecycle owner, so it is removed
                // once this dialog's view is destroyed.
                viewModel.mTrainingTimeLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        // Null or empty updates are skipped, so the last time shown stays on
                        // screen instead of being blanked.
                        if (!TextUtils.isEmpty(s)){
                            SensitiveDataMonitor.monitor(s);
                            countDownView.setText(s);
                        }
                    }
                });
            } else {
                countDownLayout.setVisibility(View.GONE);
            }
        }
    }
}

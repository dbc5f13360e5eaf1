/*
 * Hosts two instances of DailyExercisePlanListFragment, the unfinished type and the finished type,
 * in one container and switches between them with two text tabs. Each fragment is created the
 * first time its tab is chosen and is then kept. Switching hides the current fragment and adds or
 * shows the target, so both keep their state. currentFragment records which one is visible, and
 * updateTabStyle keeps the tab highlight in step.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.DebouncedClickListener;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.module.examination.fragment.DailyExercisePlanListFragment;

import app.base2.BaseActivity;

@Route(value = "zdapp://zhidao/daily/exerciseList",desc = "示例学院-发现-每日一练添加计划")
public class DailyExercisePlanListActivity extends BaseActivity {
    private Fragment planFragment;
    private Fragment finishedFragment;
    /**
     * The fragment last passed to switchFragment; null until the first switch in onCreate.
     */
    private Fragment currentFragment;

    private TextView notJoinTab;
    private TextView finishedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_exercise_plan_list_activity);

        notJoinTab = findViewById(R.id.tv_not_join);
        finishedTab = findViewById(R.id.tv_yet_finish);

        // DebouncedClickListener is used so that rapid taps do not queue several switches.
        notJoinTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                updateTabStyle(true);
                showDefaultFragment();
            }
        });

        finishedTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                updateTabStyle(false);
                // Created lazily on the first tap and reused afterwards.
                if (finishedFragment == null) {
                    new DailyExercisePlanListFragment();
                    finishedFragment = DailyExercisePlanListFragment.newInstance(DailyExercisePlanListFragment.TYPE_FINISHED);
                }
                switchFragment(finishedFragment);
            }
        });

        showDefaultFragment();
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle){
        titleBarStyle.setTitleTextView("添加练习计划");
    }

    private void showDefaultFragment() {
        if (planFragment == null) {
            new DailyExercisePlanListFragment();
            planFragment = DailyExercisePlanListFragment.newInstance(DailyExercisePlanListFragment.TYPE_UNFINISHED);
        }
        switchFragment(planFragment);
    }

    /**
     * Returns early for the already-visible fragment. A fragment not yet added is added, with the
     * current one hidden if there is one; an added fragment is just shown. commitAllowingStateLoss
     * does not throw after state is saved, but such a transaction can be lost on restore.
     */
    private void switchFragment(Fragment fragment) {
        if (currentFragment == fragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment)
                        .add(R.id.fragment_container, fragment).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.fragment_container, fragment).commitAllowingStateLoss();
            }
        } else {
            // Any fragment that is already added got there through an earlier call, which set
            // currentFragment, so hiding it here is reached only with a non-null value.
            transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }

    /**
     * true highlights the not-joined tab in blue and bold with the cursor drawable beneath it, and
     * resets the finished tab; false does the reverse.
     */
    private void updateTabStyle(boolean onPlanTab) {
        notJoinTab.setTextColor(getResources().getColor(onPlanTab ? R.color.color_0984f9 : R.color.color_222222));
        notJoinTab.setTypeface(Typeface.defaultFromStyle(onPlanTab ? Typeface.BOLD : Typeface.NORMAL));
        notJoinTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, onPlanTab ? getResources().getDrawable(R.drawable.bg_tab_cursor) : null);

        finishedTab.setTextColor(getResources().getColor(onPlanTab ? R.color.color_222222 : R.color.color_0984f9));
        finishedTab.setTypeface(Typeface.defaultFromStyle(onPlanTab ? Typeface.NORMAL : Typeface.BOLD));
        finishedTab.setCompoundDrawablesWithIntrinsicBounds(null,null,null,onPlanTab ? null : getResources().getDrawable(R.drawable.bg_tab_cursor));
    }
}

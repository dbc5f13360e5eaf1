/*
 * Hosts two task lists in a ViewPager, one for unfinished tasks at index 0 and one for all tasks
 * at index 1, with a row of title views highlighted to match the current page. The role and
 * starting tab come from the fragment arguments. init builds both pages, reusing child fragments
 * the child fragment manager already holds, and tags each page with the role and tab flags. Swipes
 * and title clicks both end in selectTitle, while title clicks and pullFragment also make the
 * target list reload.
 */
package com.cydetec.zhidao.module.study.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.passTask.fragment.PassTaskListFragment;
import study.adapter.TitledFragmentAdapter;

public class StudyTaskPassTaskFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final int TAB_UNDONE = 0;
    public static final int TAB_ALL = 1;

    public static final int ROLE_STUDENT = 0;
    public static final int ROLE_EXAMINER = ROLE_STUDENT + 1;
    public static final String EXTRA_ROLE = "role";
    public static final int REQUEST_CODE_BOOK = 10001;
    public static final int REQUEST_CODE_LIVE = 10002;

    private ViewPager mViewPager;
    private TitledFragmentAdapter mPagerAdapter;
    private LinearLayout mLLTitleGroup;
    private int mRoleType;
    private int mTabType;

    private PassTaskListFragment mUndoneFragment;
    private PassTaskListFragment mAllFragment;

    public void pullFragment() {
        PassTaskListFragment currentFragment = getCurFragment();
        if (currentFragment != null) {
            currentFragment.onPull();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the view is created, because getArguments() is used here
        // without a null check.
        mRoleType = getArguments().getInt(EXTRA_ROLE, ROLE_STUDENT);
        mTabType = getArguments().getInt("tab", TAB_UNDONE);
        View view = inflater.inflate(R.layout.activity_pass_task_list, container, false);

        init(view);
        view.findViewById(R.id.tv_complete).setOnClickListener(this);
        view.findViewById(R.id.tv_uncomplete).setOnClickListener(this);
        return view;
    }

    private void init(View view) {
        mLLTitleGroup = view.findViewById(R.id.ll_selete_title);
        mViewPager = view.findViewById(R.id.st_viewpager);
        mPagerAdapter = new TitledFragmentAdapter(getChildFragmentManager());

        // Reuses a matching page already held by the child fragment manager instead of adding a
        // second copy.
        mUndoneFragment = findPage(true);
        if (mUndoneFragment == null) {
            mUndoneFragment = new PassTaskListFragment();
        }
        // Flags are written on every init, onto reused pages too, so they follow the current role;
        // the tab flag is what findPage matches on later.
        getFragmentArguments(mUndoneFragment).putBoolean("extra_is_role_student", isStudentRole());
        getFragmentArguments(mUndoneFragment).putBoolean("extra_is_tab_undone", true);
        mPagerAdapter.addFragment(mUndoneFragment, getResources().getString(R.string.pass_task_wait_finish));

        mAllFragment = findPage(false);
        if (mAllFragment == null) {
            mAllFragment = new PassTaskListFragment();
        }
        getFragmentArguments(mAllFragment).putBoolean("extra_is_role_student", isStudentRole());
        getFragmentArguments(mAllFragment).putBoolean("extra_is_tab_undone", false);
        mPagerAdapter.addFragment(mAllFragment, getResources().getString(R.string.pass_task_all));

        mViewPager.addOnPageChangeListener(this);
        // A limit of 2 covers both pages, so both stay attached whichever one is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
        // Any tab value other than TAB_UNDONE opens the all-tasks page, e.g. tab 1 or 7 both give
        // index 1.
        mViewPager.setCurrentItem(mTabType == TAB_UNDONE ? 0 : 1);
        selectTitle(mTabType == TAB_UNDONE ? 0 : 1);
        mPagerAdapter.notifyDataSetChanged();
    }

    private void selectTitle(int position) {
        int childCount = mLLTitleGroup.getChildCount();
        // The index i counts every child of the title row, including non-TextView ones, so the
        // title order in the layout must match the page indices.
        for (int i = 0; i < childCount; i++) {
            if (mLLTitleGroup.getChildAt(i) instanceof TextView) {
                TextView itemView = (TextView) mLLTitleGroup.getChildAt(i);
                if (position == i) {
                    itemView.setTextColor(getResources().getColor(R.color.white));
                    itemView.setBackground(getResources().getDrawable(R.drawable.shape_rect_0f88ee_4));
                } else {
                    itemView.setBackground(getResources().getDrawable(R.drawable.shape_rect_1a999999_4));
                    itemView.setTextColor(getResources().getColor(R.color.grey_999999));
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTitle(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private PassTaskListFragment findPage(boolean undone) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            // A PassTaskListFragment with no tab flag reads as false and therefore matches the
            // all-tasks lookup.
            if (fragment instanceof PassTaskListFragment && fragment.getArguments() != null
                    && fragment.getArguments().getBoolean("extra_is_tab_undone", false) == undone) {
                return (PassTaskListFragment) fragment;
            }
        }
        return null;
    }

    private Bundle getFragmentArguments(Fragment fragment) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        return fragment.getArguments();
    }

    private boolean isStudentRole() {
        // Any role other than ROLE_EXAMINER counts as student, so an unknown role such as 5 also
        // gives the student view.
        return mRoleType != ROLE_EXAMINER;
    }

    private PassTaskListFragment getCurFragment() {
        // Before onCreateView has run the pager is null and there is no current page, so
        // pullFragment does nothing.
        if (mViewPager != null) {
            return mViewPager.getCurrentItem() == 0 ? mUndoneFragment : mAllFragment;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Clicking the title of the page already shown does nothing. Otherwise the pager switches
        // pages, which updates the titles through onPageSelected, and the target list is asked to
        // reload.
        if (v.getId() == R.id.tv_complete) {
            if (mViewPager.getCurrentItem() == 1) {
                return;
            }
            mViewPager.setCurrentItem(1);
            mAllFragment.onPull();
        }else if(v.getId() == R.id.tv_uncomplete){
            if (mViewPager.getCurrentItem() == 0) {
                return;
            }
            mViewPager.setCurrentItem(0);
            mUndoneFragment.onPull();
        }
    }

}

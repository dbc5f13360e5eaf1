/*
 * Hosts two task-list pages in a ViewPager: a pending tab at index 0 and an all tab at index 1,
 * with a row of title views acting as tab buttons. onCreateView reads the role and entry tab from
 * the arguments, then builds the pager. Each page is a child fragment of the other
 * PassTaskListFragment class. It is reused from the child FragmentManager when one already exists,
 * and its arguments tell it whether it is the pending tab and whether the user is a student. Title
 * clicks, swipes and refreshCurrentTab all key on the pager's current index, and title styling
 * follows that index.
 */
package app.study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.zhidao.R;

import study.adapter.TitledFragmentAdapter;

public class PassTaskListFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TitledFragmentAdapter mPagerAdapter;
    private LinearLayout mLlTitileContainer;
    private ViewPager mViewPager;

    /**
     * Page at index 0. Its arguments carry "extra_is_tab_undone" true.
     */
    private com.cydetec.zhidao.module.passTask.fragment.PassTaskListFragment mUncompleteFragment;
    /**
     * Page at index 1. Its arguments carry "extra_is_tab_undone" false.
     */
    private com.cydetec.zhidao.module.passTask.fragment.PassTaskListFragment mCompleteFragment;

    private int mEntryPoint;// entry point, which tab to display
    /**
     * Read from the "role" argument; only the value 1 makes isStudent false.
     */
    private int mRole;

    /**
     * Returns null until initViews has found the pager, so callers must check for null.
     */
    private com.cydetec.zhidao.module.passTask.fragment.PassTaskListFragment getSelectedFragment() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem() == 0 ? mUncompleteFragment : mCompleteFragment;
        }
        return null;
    }

    /**
     * Creates an empty Bundle only when the fragment has none, then returns the fragment's own
     * bundle. Repeated calls therefore write into the same instance.
     */
    private Bundle ensureArguments(Fragment fragment) {
        if (null==fragment.getArguments()){
            fragment.setArguments(new Bundle());
        }
        return fragment.getArguments();
    }

    private com.cydetec.zhidao.module.passTask.fragment.PassTaskListFragment findChildTab(boolean undone) {
        // Child fragments that the FragmentManager restores after re-creation are matched by their
        // tab flag. A restored page is reused instead of a second copy being added. A fragment
        // without arguments never matches.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof com.cydetec.zhidao.module.passTask.fragment.PassTaskListFragment && null != f.getArguments()
                    && f.getArguments().getBoolean("extra_is_tab_undone", false) == undone) {
                return (com.cydetec.zhidao.module.passTask.fragment.PassTaskListFragment) f;
            }
        }
        return null;
    }

    private void initViews(View view) {
        mLlTitileContainer = view.findViewById(R.id.ll_selete_title);

        mViewPager = view.findViewById(R.id.st_viewpager);
        mPagerAdapter = new TitledFragmentAdapter(getChildFragmentManager());
        //待做
        mUncompleteFragment = findChildTab(true);
        if (null == mUncompleteFragment)
            mUncompleteFragment = new com.cydetec.zhidao.module.passTask.fragment.PassTaskListFragment();
        // The arguments are written even on a reused fragment, so the role flag follows the
        // current "role" argument.
        ensureArguments(mUncompleteFragment).putBoolean(IS_STUDENT_ROLE, isStudent());
        ensureArguments(mUncompleteFragment).putBoolean("extra_is_tab_undone", true);
        mPagerAdapter.addFragment(mUncompleteFragment, getResources().getString(R.string.pass_task_wait_finish));

        //全部
        mCompleteFragment = findChildTab(false);
        if (null == mCompleteFragment)
            mCompleteFragment = new com.cydetec.zhidao.module.passTask.fragment.PassTaskListFragment();
        ensureArguments(mCompleteFragment).putBoolean(IS_STUDENT_ROLE, isStudent());
        ensureArguments(mCompleteFragment).putBoolean("extra_is_tab_undone", false);
        mPagerAdapter.addFragment(mCompleteFragment, getResources().getString(R.string.pass_task_all));

        mViewPager.addOnPageChangeListener(this);
        // A limit of 2 keeps both pages alive off screen, so switching tabs does not rebuild
        // either list.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);

        // Any entry value other than 0 selects the second page; for example, "tab" 2 opens index
        // 1.
        mViewPager.setCurrentItem(mEntryPoint == 0 ? 0 : 1);
        // Styles are applied directly here as well as in onPageSelected, so the initial tab is
        // highlighted even if setting the current item does not reach the listener.
        updateTabStyles(mEntryPoint == 0 ? 0 : 1);

        mPagerAdapter.notifyDataSetChanged();
    }

    private static final String IS_STUDENT_ROLE = "extra_is_role_student";

    private boolean isStudent() {
        // Role 0, which is also the default when the argument is missing, counts as a student.
        return mRole != 1;
    }

    private void updateTabStyles(int index) {
        // The child index is compared with the page index, so the title views must sit at
        // positions 0 and 1 in page order. Non-TextView children are skipped but still count
        // toward the index.
        for (int i = 0; i < mLlTitileContainer.getChildCount(); i++) {
            if (mLlTitileContainer.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) mLlTitileContainer.getChildAt(i);

                if (index == i) {
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setBackground(getResources().getDrawable(R.drawable.shape_rect_0f88ee_4));

                } else {
                    textView.setBackground(getResources().getDrawable(R.drawable.shape_rect_1a999999_4));
                    textView.setTextColor(getResources().getColor(R.color.grey_999999));
                }
            }
        }
    }

    /**
     * Refreshes the task list of the currently selected tab
     */
    public void refreshCurrentTab() {
        com.cydetec.zhidao.module.passTask.fragment.PassTaskListFragment fragment = getSelectedFragment();
        if (null != fragment) {
            fragment.onPullRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        // A click on the title that is already selected returns early and triggers no refresh.
        // Otherwise the pager switches page and that page's list reloads.
        if (view.getId() == R.id.tv_complete) {
            if (mViewPager.getCurrentItem() == 1)
                return;

            mViewPager.setCurrentItem(1);
            mCompleteFragment.onPullRefresh();

        } else if (view.getId() == R.id.tv_uncomplete) {

            if (mViewPager.getCurrentItem() == 0)
                return;

            mViewPager.setCurrentItem(0);
            mUncompleteFragment.onPullRefresh();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps title styling in step with swipes as well as with clicks.
        updateTabStyles(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here. "role" and "tab" default to 0 when absent.
        mRole = getArguments().getInt("role", 0);
        mEntryPoint = getArguments().getInt("tab", 0);

        View view = inflater.inflate(R.layout.activity_pass_task_list, container, false);
        // Role and entry tab must be read before this call, because initViews uses both.
        initViews(view);

        view.findViewById(R.id.tv_complete).setOnClickListener(this);
        view.findViewById(R.id.tv_uncomplete).setOnClickListener(this);

        return view;
    }

}

/*
 * Shows a two-page list of pass tasks, first the wait-to-finish page and then the all page, for
 * either the student or the examiner role. onCreate takes the role from the route URI or an intent
 * extra and the starting tab from the extras. initViewPager then builds both list fragments,
 * giving each the role and a tab flag in its arguments. The title follows the role too. When an OK
 * result comes back for one of two request codes, the page now shown is found through the fragment
 * manager and told to refresh.
 */
package com.cydetec.zhidao.module.passTask.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;

import app.share.BundleUtil;

import study.adapter.TitledFragmentAdapter;

import com.cydetec.zhidao.module.passTask.fragment.PassTaskListFragment;

import app.base2.BaseActivity;

@Deprecated
public class PassTaskListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPagerTabLayout tabLayout;

    private TitledFragmentAdapter pagerAdapter;
    private PassTaskListFragment waitFinishFragment;
    private PassTaskListFragment allFragment;

    private int initialTab;
    private int role;// 0：学员端，1：考官端

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle style) {
        super.onTitleBarStyleReady(style);
        style.setTitleTextView(isStudentRole() ? getResources().getString(R.string.pass_task_my_live_pass)
                : getResources().getString(R.string.pass_task_my_guide_live_pass));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The route URI wins over the extra. A student-list prefix gives role 0 and an
        // examiner-list prefix gives 1. Any other or missing URI falls back to the "role" extra,
        // with 0 as the default.
        Uri routeParams = getIntent().getData();
        if (routeParams != null && (routeParams.toString().startsWith("zhidao://zhidaovip.com/passtask/student/list") ||
                routeParams.toString().startsWith("zhidao://zhidaovip.com/passtask/examiner/list"))) {
            role = routeParams.toString().startsWith("zhidao://zhidaovip.com/passtask/student/list") ? 0 : 1;
        } else {
            role = getIntent().getIntExtra("role", 0);
        }
        // Read before initViewPager runs, because that method uses it to pick the first page
        // shown.
        initialTab = BundleUtil.getInt(getIntent().getExtras(), 0, "tab");
        setContentView(R.layout.activity_pass_task_list);
        initViewPager();
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    /**
     * The activity is registered as page listener in initViewPager, but these callbacks do nothing
     * on a page change.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for these two request codes cause a reload; every other result is just
        // handed to the base class.
        if ((requestCode == 10001
                || requestCode == 10002) && resultCode == RESULT_OK) {
            // getCurrentFragment returns null when no attached list matches the current page, or
            // before the pager exists, and the refresh is then skipped.
            PassTaskListFragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                //刷新
                currentFragment.onPullRefresh();
            }
        }
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.st_viewpager);
        tabLayout = findViewById(R.id.st_tab);
        // The layout's title buttons turn the study task page's pages; here the tab row does.
        findViewById(R.id.ll_selete_title).setVisibility(View.GONE);

        pagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager());
        waitFinishFragment = new PassTaskListFragment();
        // ensureArguments returns the same Bundle on the second call, so both flags land in one
        // argument set; the role flag mirrors isStudentRole, so the fragment sees the same role as
        // the title.
        ensureArguments(waitFinishFragment).putBoolean("extra_is_role_student", isStudentRole());
        ensureArguments(waitFinishFragment).putBoolean("extra_is_tab_undone", true);
        pagerAdapter.addFragment(waitFinishFragment, getResources().getString(R.string.pass_task_wait_finish));

        allFragment = new PassTaskListFragment();
        ensureArguments(allFragment).putBoolean("extra_is_role_student", isStudentRole());
        ensureArguments(allFragment).putBoolean("extra_is_tab_undone", false);
        pagerAdapter.addFragment(allFragment, getResources().getString(R.string.pass_task_all));

        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // A limit of 2 keeps both pages alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Only a tab of 0 opens the wait-to-finish page; any other value, such as 1 or 5, opens
        // the all page.
        viewPager.setCurrentItem(initialTab == 0 ? 0 : 1);
        pagerAdapter.notifyDataSetChanged();
    }

    private PassTaskListFragment getCurrentFragment() {
        if (viewPager != null) {
            // Page 0 is the wait-to-finish list, matching the order in which fragments were added
            // in initViewPager. The attached instance is found by its undone-tab argument.
            boolean undone = viewPager.getCurrentItem() == 0;
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PassTaskListFragment && fragment.isAdded()
                        && fragment.getArguments() != null
                        && fragment.getArguments().getBoolean("extra_is_tab_undone") == undone) {
                    return (PassTaskListFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * Creates an empty Bundle only when the fragment has none, so arguments already set are kept
     * and added to.
     */
    private Bundle ensureArguments(Fragment fragment) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        return fragment.getArguments();
    }

    /**
     * Any role except 1 counts as student, so an unexpected extra such as 2 shows the student
     * view.
     */
    private boolean isStudentRole() {
        return role != 1;
    }
}

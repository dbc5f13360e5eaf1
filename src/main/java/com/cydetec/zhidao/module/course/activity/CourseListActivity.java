/*
 * Lists the user's courses in one of three modes chosen by the int "type" extra, tested in the
 * order isFlag10, isFlag20, isFlag40, with the first match winning. The first mode shows a single
 * recent-courses fragment, the second shows two tabs of collected courses and the third shows four
 * tabs of purchased courses. Each fragment gets its own "type" argument code. onTitleBarStyleReady
 * and onEvent repeat the same order of checks, so they always act on the fragments setupFragments
 * created. The activity stays on the event bus from onCreate to onDestroy, and postUpdateEvent
 * makes every open instance reload its lists.
 */
package com.cydetec.zhidao.module.course.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.channel.ui.MyCourseListFragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.EventBusKt;

import app.event.MediaEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base2.BaseActivity;

import app.channel.adapter.TabFragmentAdapterB;

import app.syvinex.BitFlags;

import app.dig.tracking.AnalyticsTracker;

public class CourseListActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Only the fragments of the active mode are ever assigned; the rest stay null.
     */
    private MyCourseListFragment recentFragment;

    private MyCourseListFragment collectVideoFragment;
    private MyCourseListFragment collectLiveFragment;

    private MyCourseListFragment purchasedAudioFragment;
    private MyCourseListFragment purchasedVideoFragment;
    private MyCourseListFragment purchasedLiveFragment;
    private MyCourseListFragment purchasedOfflineFragment;

    private TabFragmentAdapterB pagerAdapter;
    private ViewPager viewPager;
    private ViewPagerTabLayout tabLayout;

    private int courseType;
    private boolean isTabMode;

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    /**
     * Creates the arguments bundle on first use, so callers can put values into it directly.
     */
    private Bundle ensureArguments(Fragment fragment) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        return fragment.getArguments();
    }

    private void setupFragments() {
        // Only one branch runs. When no flag matches, no fragment is created and the title keeps
        // its default.
        if (BitFlags.isFlag10(courseType)) {
            recentFragment = new MyCourseListFragment();
            ensureArguments(recentFragment).putInt("type", 0x10);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The mc_fragment container exists in the single-list layout, which onCreate picks for
            // this mode.
            ft.add(R.id.mc_fragment, recentFragment);
            ft.show(recentFragment);
            ft.commit();
        } else if (BitFlags.isFlag20(courseType)) {
            pagerAdapter = new TabFragmentAdapterB(getSupportFragmentManager());
            collectVideoFragment = new MyCourseListFragment();
            ensureArguments(collectVideoFragment).putInt("type", 0x21);
            pagerAdapter.addFragment(collectVideoFragment, "视频课");
            collectLiveFragment = new MyCourseListFragment();
            ensureArguments(collectLiveFragment).putInt("type", 0x22);
            pagerAdapter.addFragment(collectLiveFragment, "直播课");
            viewPager = findViewById(R.id.mc_viewpager);
            // With two pages, a limit of 2 keeps both fragments alive while the user switches
            // tabs.
            viewPager.setOffscreenPageLimit(2);
            tabLayout = findViewById(R.id.mc_tablayout);
            // The tab strip is linked to the pager before the adapter is attached in this mode;
            // the purchased mode below does it in the opposite order.
            tabLayout.setViewPager(viewPager);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
        } else if (BitFlags.isFlag40(courseType)) {
            pagerAdapter = new TabFragmentAdapterB(getSupportFragmentManager());
            purchasedAudioFragment = new MyCourseListFragment();
            ensureArguments(purchasedAudioFragment).putInt("type", 0x48);
            pagerAdapter.addFragment(purchasedAudioFragment, "音频课");
            purchasedVideoFragment = new MyCourseListFragment();
            ensureArguments(purchasedVideoFragment).putInt("type", 0x41);
            pagerAdapter.addFragment(purchasedVideoFragment, "视频课");
            purchasedLiveFragment = new MyCourseListFragment();
            ensureArguments(purchasedLiveFragment).putInt("type", 0x42);
            pagerAdapter.addFragment(purchasedLiveFragment, "直播课");
            purchasedOfflineFragment = new MyCourseListFragment();
            ensureArguments(purchasedOfflineFragment).putInt("type", 0x44);
            pagerAdapter.addFragment(purchasedOfflineFragment, "线下课");
            viewPager = findViewById(R.id.mc_viewpager);
            // Only purchased mode listens for page changes. Its tabs are added in the same order
            // as tabTitles, so onPageSelected can look up each title by position.
            viewPager.addOnPageChangeListener(this);
            // A limit of 3 with four pages keeps every purchased tab created from any position.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            tabLayout = findViewById(R.id.mc_tablayout);
            tabLayout.setViewPager(viewPager);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle style) {
        super.onTitleBarStyleReady(style);
        if (BitFlags.isFlag10(courseType)) {
            style.setTitleTextView("最近在学");
        } else if (BitFlags.isFlag20(courseType)) {
            style.setTitleTextView("收藏");
        } else if (BitFlags.isFlag40(courseType)) {
            style.setTitleTextView("已购买");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseType = getIntent().getIntExtra("type", 0);
        // The layout choice depends on the mode, and setupFragments looks up views in the chosen
        // layout, so setContentView has to come first.
        isTabMode = BitFlags.isFlag20(courseType) || BitFlags.isFlag40(courseType);
        setContentView(isTabMode ? R.layout.activity_my_course_tab_list : R.layout.activity_my_course_list);
        setupFragments();
        // Registration is matched by the unregister call in onDestroy.
        EventBusKt.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusKt.unregister(this);
    }

    /**
     * The titles follow the purchased-mode tab order and are used only for analytics.
     */
    private List<String> tabTitles = Arrays.asList("音频课", "视频课", "直播课", "线下课");

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaEvent event) {
        // Events with any other title are ignored; a matching event reloads every list of the
        // current mode.
        if (event.getTitle().equals("course_list_update")) {
            if (BitFlags.isFlag10(courseType)) {
                recentFragment.reload();
            } else if (BitFlags.isFlag20(courseType)) {
                collectVideoFragment.reload();
                collectLiveFragment.reload();
            } else if (BitFlags.isFlag40(courseType)) {
                purchasedVideoFragment.reload();
                purchasedLiveFragment.reload();
                purchasedOfflineFragment.reload();
                purchasedAudioFragment.reload();
            }
        }
    }

    /**
     * Static, so any screen can ask all registered CourseListActivity instances to reload.
     */
    public static void postUpdateEvent() {
        EventBusKt.postEvent(new MediaEvent("course_list_update"));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Map<String, Object> params = new HashMap<>();
        // The position indexes tabTitles: for example, position 2 gives "直播课" (live courses),
        // which is sent as the category of a screen-view event.
        params.put("zd_category1", tabTitles.get(position));
        AnalyticsTracker.getInstance().trackEvent("20263", "AppViewScreen", params);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

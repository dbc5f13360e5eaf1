/*
 * Hosts two tabs, each backed by a fragment built from a registry keyed by tab name, and shows one
 * fragment at a time. onCreate derives an initial tab index from the launching URI, builds the tab
 * strip, creates the fragments and hands that index to the strip. Tab clicks go through switchTab,
 * which adds the chosen fragment if needed, hides every other added fragment and records the
 * chosen one as currentFragment. currentFragment then decides how back presses, activity results
 * and bus events are handled: web fragments use back for their own history, and pass-task list
 * fragments are refreshed.
 */
package com.cydetec.zhidao.module.discovery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.common.view.TabHorizontalScroll;

import app.share.BundleUtil;

import app.event.EmptyEvent;
import app.event.EventBusKt;

import app.net.ApiConfig;

import registry.FragmentRegistry;

import app.study.PassTaskListFragment;
import app.study.StudyWebFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base2.BaseActivity;

/**
 * Registers this activity under two route strings so the router can open it from either scheme.
 */
@Route(value = {"zhidao://zhidaovip.com/ljzd/interactiveClass", "zdapp://zhidao/ljzd/interactiveClass"}, desc = "示例学堂-学习-学习任务")
public class InteractiveClassroomActivity extends BaseActivity {
    private TabHorizontalScroll tabScroll;
    private List<TabHorizontalScroll.Tab> tabs;

    // Fragment last chosen by switchTab; it is null until then, and the instanceof checks below
    // treat null as matching neither fragment type.
    private Fragment currentFragment;
    // Maps a tab name to its fragment; only names found in FragmentRegistry get an entry, so
    // switchTab ignores any other tab.
    private Map<String, Fragment> fragments = new HashMap<>();
    // Stays 0 unless the launching URI starts with one of the two pass-task list prefixes, which
    // give 4 for the student list and 5 for the examiner list.
    private int initialTab = 0;

    @Override
    protected boolean useTitleBar() {
        return true;
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView("互动课堂");
    }

    private void initTabFromIntent() {
        Uri uri = this.getIntent().getData();
        if (uri != null && (uri.toString().startsWith("zhidao://zhidaovip.com/passtask/student/list") ||
                uri.toString().startsWith("zhidao://zhidaovip.com/passtask/examiner/list"))) {
            if (uri.toString().startsWith("zhidao://zhidaovip.com/passtask/student/list")) {
                initialTab = 4;
            } else {
                initialTab = 5;
            }
        }
        BundleUtil.ensureInt(this.getIntent().getExtras(), 0, "tab");
    }

    private void switchTab(String tabName) {
        if (isFinishing()) {
            return;
        }

        // Nothing happens if the tab has no fragment or its fragment is already visible, so
        // repeated clicks on the same tab commit no transaction.
        if (fragments.containsKey(tabName) &&
                (!fragments.get(tabName).isVisible())) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            // A fragment is added only the first time it is chosen; later switches just show and
            // hide it, so each fragment keeps its state.
            if (!fragments.get(tabName).isAdded()) {
                transaction.add(R.id.cp_frament, fragments.get(tabName));
            }
            currentFragment = fragments.get(tabName);
            for (String key : fragments.keySet()) {
                // Every other fragment already in the manager is hidden, so only the chosen
                // fragment stays on screen.
                if (!key.equalsIgnoreCase(tabName) && fragments.get(key).isAdded()) {
                    transaction.hide(fragments.get(key));
                }
            }
            transaction.show(fragments.get(tabName));
            transaction.commit();
        }
    }

    // Reads the tabs back from tabScroll, so it must run after initTabs, as it does in onCreate.
    private void createFragments() {
        try {
            for (TabHorizontalScroll.Tab tab : tabScroll.getTabs()) {
                String tabName = tab.getName();
                if (FragmentRegistry.fragmentClasses.containsKey(tabName)) {
                    // newInstance needs a public no-argument constructor; any exception ends the
                    // whole loop, leaves later tabs without fragments and is only logged.
                    Fragment f = (Fragment) FragmentRegistry.fragmentClasses.get(tabName).newInstance();
                    // Web fragments for the two interaction tabs get an openUrl, choosing the
                    // production or test portal by build type; any other web tab gets an openType
                    // instead.
                    if (f instanceof StudyWebFragment) {
                        Bundle bundle = new Bundle();
                        if("互动授课".equals(tab.getName())){
                            bundle.putString("openUrl", ApiConfig.getInstance().isOnlineBuild()?"https://portal.example/react/interaction/list":"https://portal-test.example/react/interaction/list");
                        }else if("互动学习".equals(tab.getName())){
                            bundle.putString("openUrl", ApiConfig.getInstance().isOnlineBuild()?"https://portal.example/react/interaction/study":"https://portal-test.example/react/interaction/study");
                        }else{
                            bundle.putString("openType", "线下培训".equals(tabName) ? "线下培训" : "在线学习");
                        }
                        f.setArguments(bundle);
                    }
                    fragments.put(tabName, f);
                }
            }
        } catch (Exception e) {
            LogUtil.w(tag, e.getMessage(), e);
        }
    }

    private void initTabs() {
        tabs = new ArrayList<>();
        tabs.add(new TabHorizontalScroll.Tab("互动授课", 0));
        tabs.add(new TabHorizontalScroll.Tab("互动学习", 1));

        tabScroll.setTabs(tabs);
        tabScroll.setViewParams(new TabHorizontalScroll.ViewParams(R.color.black_666666, R.color.color_222222,
                R.color.blue_0f88ee,
                0, ScreenUtil2.dp2px(16)));
        tabScroll.setTabClickListener(new TabHorizontalScroll.TabClickListener() {
            @Override
            public void onTabClick(int tabIndex, String tabName) {
                // The strip passes the tab name, which must match the keys used in fragments.
                switchTab(tabName);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes, together with RESULT_OK, refresh the current pass-task
        // list; other results are left to the base class.
        if ((requestCode == 10001
                || requestCode == 10002)
                && resultCode == RESULT_OK) {
            if (currentFragment instanceof PassTaskListFragment) {
                ((PassTaskListFragment) currentFragment).refreshCurrentTab();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_task_fragment);
        tabScroll = findViewById(R.id.cp_tab);

        initTabFromIntent();
        initTabs();
        createFragments();

        // Called after createFragments, so the fragments map is already filled when the strip
        // selects its tab.
        tabScroll.setCurTab(initialTab);

        // Pairs with unregister in onDestroy; while registered, the subscriber below receives
        // events on the main thread.
        EventBusKt.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusKt.unregister(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a web fragment intercepts key-up. Back then either steps back in the web history or
        // finishes the activity, and returns true so the base class does not act on it as well.
        if (!(currentFragment instanceof StudyWebFragment)) {
            return super.onKeyUp(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (((StudyWebFragment) currentFragment).canGoBack()) {
                ((StudyWebFragment) currentFragment).goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    // Any EmptyEvent posted on the bus triggers this, but it refreshes only when a pass-task list
    // is the current fragment.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassTaskEndEventReceived(EmptyEvent event) {
        if (currentFragment instanceof PassTaskListFragment) {
            ((PassTaskListFragment) currentFragment).refreshCurrentTab();
        }
    }
}

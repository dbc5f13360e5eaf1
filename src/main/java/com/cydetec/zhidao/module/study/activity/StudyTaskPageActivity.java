/*
 * Hosts one study task screen that shows a row of titled tabs, with one fragment for each tab
 * title. In onCreate, the intent's link and extras pick the starting tab. The tab row is built,
 * then the fragments are created and stored by title before the starting tab is set. Tab clicks
 * show the fragment stored under the title and hide the others. The current fragment then gets
 * refreshes after activity results or events, and it handles the back key when it is a web page.
 */
package com.cydetec.zhidao.module.study.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base2.BaseActivity;
import app.event.EventBusKt;
import app.event.EmptyEvent;
import app.net.ApiConfig;
import app.share.BundleUtil;
import app.study.PassTaskListFragment;
import app.study.StudyWebFragment;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.common.view.TabHorizontalScroll;
import com.cydetec.zhidao.common.view.TabHorizontalScroll.TabClickListener;
import com.cydetec.zhidao.common.view.TabHorizontalScroll.TabItem;
import com.cydetec.zhidao.common.view.TabHorizontalScroll.ViewParams;

import app.study.tracking.ModuleRouteTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(value = {
        "zhidao://zhidaovip.com/passtask/student/list",
        "zhidao://zhidaovip.com/passtask/examiner/list",
        "zhidao://zhidaovip.com/ljzd_learningTask"}, desc = "贝经院-学习-学习任务")
public class StudyTaskPageActivity extends BaseActivity {

    private TabHorizontalScroll tabScroll;
    private List<TabItem> tabItems;
    private Fragment currentFragment;
    // Keyed by tab title. It holds only titles that ModuleRouteTable maps, so lookups for other
    // titles find nothing.
    private Map<String, Fragment> fragments = new HashMap<>();
    // Position passed to tabScroll.setCurTab. It defaults to the first tab, can be set from the
    // link, and is overridden by an "index" extra.
    private int initialTab = 0;
    // The "tab" extra, handed to PassTaskListFragment arguments while fragments are created and
    // then reset to 0 in onCreate.
    private int tabParam = 0;

    private void readIntentArgs() {
        final Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null &&
                (uri.toString().startsWith("zhidao://zhidaovip.com/passtask/student/list") ||
                        uri.toString().startsWith("zhidao://zhidaovip.com/passtask/examiner/list"))) {
            // Tab positions follow the order in initTabs: 5 is 直播通关 and 6 is 通关辅导.
            if (uri.toString().startsWith("zhidao://zhidaovip.com/passtask/student/list")) {
                //学员列表定位到第5个标签
                initialTab = 5;
            } else {
                //考官列表定位到第6个标签
                initialTab = 6;
            }
        }
        // A missing "tab" extra gives 0.
        tabParam = BundleUtil.getInt(intent.getExtras(), 0, "tab");
        try {
            // The default of -1 means no "index" extra was given, so the tab chosen from the link
            // stays. For example, the student link with index 2 opens tab 2. An exception while
            // reading is ignored and keeps the earlier choice.
            int index = BundleUtil.getInt(intent.getExtras(), -1, "index");
            if (index >= 0) {
                initialTab = index;
            }
        } catch (Exception ignore) {
        }
    }


    // Does nothing while finishing, for a title with no fragment, or when that fragment is already
    // visible, so clicking the shown tab again has no effect.
    private void switchFragment(String title) {
        if (isFinishing()) {
            return;
        }
        if (fragments.containsKey(title) && !fragments.get(title).isVisible()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!fragments.get(title).isAdded()) {
                // The fragment is added on first use only, tagged with its title, which
                // createFragments uses to find it after recreation.
                transaction.add(R.id.cp_frament, fragments.get(title), title);
            }
            currentFragment = fragments.get(title);
            // Every other added fragment is hidden rather than removed, so each one keeps its
            // state between switches.
            for (String key : fragments.keySet()) {
                if (!key.equalsIgnoreCase(title)
                        && fragments.get(key).isAdded()) {
                    transaction.hide(fragments.get(key));
                }
            }
            transaction.show(fragments.get(title));
            transaction.commit();
        }
    }

    // Must run after initTabs, since it walks the tabs set there. The try wraps the whole loop, so
    // an exception on one tab stops fragments being created for the tabs after it.
    private void createFragments() {
        try {
            for (TabItem item : tabScroll.getTabs()) {
                String title = item.getTitle();
                // Tabs whose title has no class in ModuleRouteTable get no fragment, and switching
                // to them is ignored.
                if (ModuleRouteTable.routeMap.containsKey(title)) {
                    // A fragment restored by the manager after recreation is reused, not duplicated.
                    Fragment restored = getSupportFragmentManager().findFragmentByTag(title);
                    if (restored != null) {
                        fragments.put(title, restored);
                        continue;
                    }
                    Class<?> fragmentClass = ModuleRouteTable.routeMap.get(title);
                    // Needs a public no-argument constructor. Arguments are set only for the two
                    // fragment types checked below.
                    Fragment f = (Fragment) fragmentClass.newInstance();
                    if (f instanceof PassTaskListFragment) {
                        Bundle args = new Bundle();
                        // Role 0 is for the "直播通关" tab and 1 for any other pass task tab, such as
                        // "通关辅导".
                        args.putInt("role",
                                "直播通关"
                                        .equals(title) ? 0 : 1);
                        args.putInt("tab", tabParam);
                        f.setArguments(args);
                    }
                    if (f instanceof StudyWebFragment) {
                        Bundle args = new Bundle();
                        if ("互动课堂".equals(item.getTitle())) {
                            boolean isOnlineBuild = ApiConfig.getInstance().isOnlineBuild();
                            // Chooses the live or test address from the build setting.
                            args.putString("openUrl", isOnlineBuild ? "https://learn.example/react/interaction/list" : "http://learn-test.example/react/interaction/list");
                        } else {
                            // Every web tab other than "互动课堂" and "线下培训" gets "在线学习".
                            args.putString("openType", "线下培训".equals(title) ? "线下培训" : "在线学习");
                        }
                        f.setArguments(args);
                    }
                    fragments.put(title, f);
                }
            }
        } catch (Exception e) {
            // The failure is logged and the screen opens with whatever fragments were created
            // before it.
            LogUtil.w(tag, e.getMessage(), e);
        }
    }

    // The second TabItem argument matches each tab's position, which readIntentArgs relies on for
    // 5 and 6.
    private void initTabs() {
        tabItems = new ArrayList<>();
        tabItems.add(new TabItem("看直播", 0));
        tabItems.add(new TabItem("考试", 1));
        tabItems.add(new TabItem("线下培训", 2));
        tabItems.add(new TabItem("在线学习", 3));
        tabItems.add(new TabItem("互动课堂", 4));
        tabItems.add(new TabItem("直播通关", 5));
        tabItems.add(new TabItem("通关辅导", 6));

        tabScroll.setTabs(tabItems);
        tabScroll.setViewParams(new ViewParams(R.color.black_666666,
                R.color.color_222222, R.color.blue_0f88ee, 0,
                ScreenUtil2.dp2px( 16)));

        tabScroll.setTabClickListener(new TabClickListener() {
            @Override
            public void onTabClick(int position, String tabId) {
                // Switching is keyed by the tab title, which must match a ModuleRouteTable key.
                switchFragment(tabId);
            }
        });
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle style) {
        super.onTitleBarStyleReady(style);
        style.setTitleTextView("学习任务");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes with RESULT_OK refresh, and only when a pass task list is
        // on screen.
        if ((requestCode == 10001
                || requestCode == 10002)
                && resultCode == Activity.RESULT_OK) {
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
        // Intent arguments must be read before createFragments so tabParam reaches the pass task
        // fragments.
        readIntentArgs();
        initTabs();
        createFragments();
        tabScroll.setCurTab(initialTab);
        // Reset after the fragments have read it, so any later fragment creation gets tab 0.
        tabParam = 0;
        // Posts the activity itself as a sticky event. onDestroy removes it again.
        EventBusKt.postSticky(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the sticky event posted in onCreate so it does not stay posted after the
        // activity is destroyed.
        EventBusKt.removeStickyEvent(this);
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useStatusBarTint() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }


    /*
        当前选中的Fragment为StudyWebFragment时，返回键优先在网页内后退：
            canGoBack为true时调用goBack返回上一页，否则finish结束当前界面
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Other fragments leave the key to the default handling.
        if (!(currentFragment instanceof StudyWebFragment)) {
            return super.onKeyUp(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (((StudyWebFragment) currentFragment).canGoBack()) {
                ((StudyWebFragment) currentFragment).goBack();
            } else {
                finish();
            }
            // Returning true consumes the back key for the web fragment.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // Runs on the main thread, so calling into the fragment is done on the UI thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassTaskEndEventReceived(@SuppressWarnings("unused") EmptyEvent e) {
        if (currentFragment instanceof PassTaskListFragment) {
            ((PassTaskListFragment) currentFragment).refreshCurrentTab();
        }
    }
}

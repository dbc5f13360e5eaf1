/*
 * Hosts three tab panes and a pager of discovery columns. onCreate wires the tab buttons and
 * restores or adds the learn and user-center fragments. It shows the cached discovery columns,
 * then asks the server for fresh ones. It registers for home events and selects the learn tab
 * before handling any scheme_url. selectTab swaps pane visibility and fragment show/hide in one
 * transaction, while showDiscoveryColumns and selectDiscoveryColumn keep the discovery pager, its
 * tab strip and DiscoveryCache in step.
 */
package com.cydetec.zhidao.module.homepage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.discovery.DiscocveryApiService;
import com.cydetec.zhidao.bean.discovery.TabListInfo;
import com.cydetec.zhidao.common.util.LoginUtil;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.event.HomeEvent;
import com.cydetec.zhidao.module.account.helper.AccountCacheHelper;
import com.cydetec.zhidao.module.homepage.HomePopManager;
import com.cydetec.zhidao.module.homepage.adapter.TabViewPagerAdapter;
import com.cydetec.zhidao.module.homepage.cache.LearnPageCache;
import com.cydetec.zhidao.module.homepage.fragment.EmptyFragment;
import com.cydetec.zhidao.module.homepage.fragment.FloorFragment;
import com.cydetec.zhidao.module.homepage.fragment.FloorUpdateFragment;
import com.cydetec.zhidao.module.homepage.fragment.LearnFragment;
import com.cydetec.zhidao.module.user.fragment.UserCenterFragmentV2;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.base2.BaseActivity;
import app.common2.DiscoveryCache;
import app.share.PreferenceHelper;

/**
 * The home page: three tabs, learn (LearnFragment), discovery (one floor page a column of the
 * discovery page, in a pager) and mine (the user center). A link handed over as "scheme_url" (from
 * the splash or a push) is opened on top of it. A signed-in user's session token (the pages and
 * the wallet that need one read it from the preferences) is fetched when the page opens.
 */
@Route(value = {"zdapp://zhidao/home/index", "zhidao://zhidaovip.com/home/index",
        "zdapp://zhidao/back/home/index", "zhidao://zhidaovip.com/back/home/index",
        "zdapp://zhidao/back/home/sign", "zhidao://zhidaovip.com/back/home/sign"}, desc = "首页")
public class HomeActivity extends BaseActivity {

    // These indexes double as positions in tabViews and tabContents, so their order must match the
    // ids filled in onCreate.
    public static final int TAB_LEARN = 0;
    public static final int TAB_DISCOVERY = 1;
    public static final int TAB_MINE = 2;

    /** The discovery columns are asked for as this client. */
    private static final int DISCOVERY_CLIENT = 11;

    private final TextView[] tabViews = new TextView[3];
    private final View[] tabContents = new View[3];
    // -1 matches no tab, so the first selectTab call always goes through.
    private int currentTab = -1;

    private LearnFragment learnFragment;
    private UserCenterFragmentV2 userCenterFragment;

    private ViewPager discoveryPager;
    private LinearLayout discoveryTabs;
    private TabViewPagerAdapter discoveryAdapter;
    // Null until a column list has been shown; loadDiscoveryColumns reads that as nothing on
    // screen yet.
    private List<TabListInfo> discoveryColumns;

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Marks that the home page has been reached, with the same key the guide writes.
        PreferenceHelper.getInstance().putBoolean("IS_ENTER_HOME", true);

        tabViews[TAB_LEARN] = findView(R.id.home_tab_learn);
        tabViews[TAB_DISCOVERY] = findView(R.id.home_tab_discovery);
        tabViews[TAB_MINE] = findView(R.id.home_tab_mine);
        tabContents[TAB_LEARN] = findView(R.id.home_learn_container);
        tabContents[TAB_DISCOVERY] = findView(R.id.home_discovery_layout);
        tabContents[TAB_MINE] = findView(R.id.home_mine_container);
        for (int i = 0; i < tabViews.length; i++) {
            // A final copy of the index, since the lambda cannot capture the changing loop
            // variable.
            final int tab = i;
            tabViews[i].setOnClickListener(v -> selectTab(tab));
        }

        // After the activity is recreated, the fragment manager already holds these fragments, so
        // they are looked up first and added only when missing, avoiding a second copy in each
        // container.
        learnFragment = (LearnFragment) getSupportFragmentManager().findFragmentById(R.id.home_learn_container);
        userCenterFragment = (UserCenterFragmentV2) getSupportFragmentManager().findFragmentById(R.id.home_mine_container);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (learnFragment == null) {
            learnFragment = new LearnFragment();
            transaction.add(R.id.home_learn_container, learnFragment);
        }
        if (userCenterFragment == null) {
            userCenterFragment = new UserCenterFragmentV2();
            transaction.add(R.id.home_mine_container, userCenterFragment);
        }
        // The user center starts hidden. The commit runs now so both fragments are attached before
        // selectTab shows or hides them, and the state-loss variant lets it run even after state
        // has been saved.
        transaction.hide(userCenterFragment).commitNowAllowingStateLoss();

        discoveryPager = findView(R.id.home_discovery_pager);
        discoveryTabs = findView(R.id.home_discovery_tabs);
        discoveryAdapter = new TabViewPagerAdapter(getSupportFragmentManager());
        discoveryPager.setAdapter(discoveryAdapter);
        discoveryPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDiscoveryColumn(position);
            }
        });
        // Cached columns are drawn right away; the network result below replaces them only when
        // they differ.
        showDiscoveryColumns(DiscoveryCache.getInstance().getTabList());
        loadDiscoveryColumns();

        // Undone in onDestroy before super, so no event reaches a destroyed page.
        EventManager.getInstance().register(this);
        selectTab(TAB_LEARN);
        // The intent that started the page may carry a link to open over it.
        openSchemeUrl(getIntent());
        openOnBoarding();
        HomePopManager.getInstance().checkHomePopInfo(this);
        // hasNoLogin is negated, so the token is fetched only for a signed-in user.
        if (!LoginUtil.getInstance().hasNoLogin()) {
            AccountCacheHelper.getInstance().getEhrSessionToken();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent rather than the one that first
        // started the page.
        setIntent(intent);
        openSchemeUrl(intent);
    }

    @Override
    protected void onDestroy() {
        EventManager.getInstance().unRegister(this);
        super.onDestroy();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void selectTab(int tab) {
        // Selecting the shown tab again does nothing, so the fragments are not shown or hidden a
        // second time.
        if (tab == currentTab) {
            return;
        }
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tab);
            // GONE takes the other panes out of layout instead of only hiding them.
            tabContents[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
        }
        // The learn page and the user center refetch when they are shown again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        showOrHide(transaction, learnFragment, tab == TAB_LEARN);
        showOrHide(transaction, userCenterFragment, tab == TAB_MINE);
        transaction.commitNowAllowingStateLoss();
        currentTab = tab;
    }

    private static void showOrHide(FragmentTransaction transaction, Fragment fragment, boolean show) {
        if (show) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
    }

    /**
     * A link handed over by the splash or a push opens on top of the home page; the splash's own
     * links (the one that started the app) and the home page's lead here and are not opened again.
     */
    private void openSchemeUrl(Intent intent) {
        // A missing intent or extra ends here without routing.
        String url = intent == null ? null : intent.getStringExtra("scheme_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Removed before routing, so a later call with the same Intent object does not open the
        // link again.
        intent.removeExtra("scheme_url");
        String path = Uri.parse(url).getPath();
        if (path != null && (path.endsWith("/home/splash") || path.endsWith("/interchange") || path.endsWith("/home/index"))) {
            return;
        }
        // "http" as a prefix also covers "https".
        if (url.startsWith("http")) {
            // a web link opens in the in-app web page, as PushHandler opens one for a signed-in user
            Router.create("zdapp://zhidao/web/index").with("openUrl", url).navigate(this);
            return;
        }
        // Any other link goes to the router as it is.
        Router.create(url).navigate(this);
    }

    /** On a first start the courses for beginners are offered once. */
    private void openOnBoarding() {
        LearnPageCache cache = LearnPageCache.getInstance();
        // The opened flag is set before routing, so a later onCreate skips the offer while that
        // flag stays set.
        if (cache.openOnBoarding() && !cache.hasOpenedOnBoarding()) {
            cache.setHasOpenedOnBoarding(true);
            Router.create("zdapp://zhidao/home/on_boarding").navigate(this);
        }
    }

    private void loadDiscoveryColumns() {
        HttpRequestHelper.request("HomeActivity:discoveryColumns",
                RetrofitUtil.createService(DiscocveryApiService.class).getTabListInfo(DISCOVERY_CLIENT),
                new HttpCallback2<List<TabListInfo>>() {
                    @Override
                    public void onSuccess(List<TabListInfo> columns) {
                        // A null list or a closing page ends here; a failure, with its empty
                        // handler, leaves the cached columns on screen.
                        if (columns == null || isFinishing()) {
                            return;
                        }
                        // Unchanged columns keep their pages as they are.
                        if (!DiscoveryCache.getInstance().isTabListCached(columns) || discoveryColumns == null) {
                            // Also reached when the list matches the cache but nothing was shown
                            // yet, as when the cache was empty at start; the cache is saved before
                            // the pages are rebuilt.
                            DiscoveryCache.getInstance().saveTabList(columns);
                            showDiscoveryColumns(columns);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                    }
                });
    }

    private void showDiscoveryColumns(List<TabListInfo> columns) {
        // A null list leaves whatever columns are already shown.
        if (columns == null) {
            return;
        }
        discoveryColumns = columns;
        // Old fragments and tabs are cleared first, so a rebuild never doubles them.
        discoveryAdapter.clearFragment();
        discoveryTabs.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < columns.size(); i++) {
            TabListInfo column = columns.get(i);
            // Fragment i and tab i come from the same column, so a tab index is always a page
            // index.
            discoveryAdapter.addFragment(createColumnFragment(column), column.getId());
            TextView tab = (TextView) inflater.inflate(R.layout.item_home_discovery_tab, discoveryTabs, false);
            tab.setText(column.getName());
            final int position = i;
            // A tap only moves the pager; the page listener then calls selectDiscoveryColumn.
            tab.setOnClickListener(v -> discoveryPager.setCurrentItem(position));
            discoveryTabs.addView(tab);
        }
        discoveryAdapter.notifyDataSetChanged();
        int index = DiscoveryCache.getInstance().getTabIndex();
        // A saved index outside the new list falls back to the first column: a saved 4 with 3
        // columns gives 0.
        index = index >= 0 && index < columns.size() ? index : 0;
        discoveryPager.setCurrentItem(index, false);
        // Called directly because the pager reports onPageSelected only when its page changes,
        // which it may not do here.
        selectDiscoveryColumn(index);
    }

    private Fragment createColumnFragment(TabListInfo column) {
        // Type 1 gives a FloorFragment, type 2 a FloorUpdateFragment, and any other type an
        // EmptyFragment showing the column's tips.
        if (column.getType() == 1) {
            return FloorFragment.newInstance(column.getId());
        }
        if (column.getType() == 2) {
            return FloorUpdateFragment.newInstance(column.getId());
        }
        return EmptyFragment.newInstance(column.getTips());
    }

    private void selectDiscoveryColumn(int position) {
        for (int i = 0; i < discoveryTabs.getChildCount(); i++) {
            discoveryTabs.getChildAt(i).setSelected(i == position);
        }
        // The bound guards a position beyond the column list; the saved index and id let the next
        // showDiscoveryColumns return to this column.
        if (discoveryColumns != null && position < discoveryColumns.size()) {
            DiscoveryCache.getInstance().setTab(position, String.valueOf(discoveryColumns.get(position).getId()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(HomeEvent event) {
        // After a logout the learn tab is shown again.
        if (event.getType() == HomeEvent.EventType.LoginOut) {
            selectTab(TAB_LEARN);
        } else if (event.getType() == HomeEvent.EventType.CheckHomePopInfo) {
            HomePopManager.getInstance().checkHomePopInfo(this);
        }
    }
}

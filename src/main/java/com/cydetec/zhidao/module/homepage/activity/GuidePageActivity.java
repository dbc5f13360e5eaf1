/*
 * Runs a pager of guide pages with two buttons that appear only on the last page. Page changes
 * drive updateButtons. The enter button records that home has been entered and routes to the home
 * page in a fresh task. The login button opens LoginActivity over this page.
 */
package com.cydetec.zhidao.module.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.homepage.adapter.GuidePagerAdapter;

import app.base2.BaseActivity;
import app.share.LoginManager;
import app.share.PreferenceHelper;

/**
 * The guide: the pages that present the app, shown on a first start and after a logout. From the
 * last page the user goes on to the home page; a user who is not logged in may log in first (a
 * login opens the home page itself).
 */
@Route(value = {"zdapp://zhidao/home/guide"}, desc = "引导页")
public class GuidePageActivity extends BaseActivity {

    private ViewPager pager;
    private TextView enterButton;
    private TextView loginButton;

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        pager = findView(R.id.guide_pager);
        enterButton = findView(R.id.guide_enter);
        loginButton = findView(R.id.guide_login);
        final GuidePagerAdapter adapter = new GuidePagerAdapter();
        pager.setAdapter(adapter);
        // onPageSelected fires only when the page changes, which is why the first state is set
        // separately below.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The last index is getCount minus one, so with four pages only position 3 shows
                // the buttons.
                updateButtons(position == adapter.getCount() - 1);
            }
        });
        enterButton.setOnClickListener(v -> enterHome());
        // The guide is not finished here, so it stays under the login page.
        loginButton.setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
        // No selection event comes for the first page, so the buttons are set here; with one page
        // or none, the first page is already the last.
        updateButtons(adapter.getCount() <= 1);
    }

    private void updateButtons(boolean lastPage) {
        // INVISIBLE keeps the enter button's space, while the login button below is removed from
        // layout entirely when hidden.
        enterButton.setVisibility(lastPage ? View.VISIBLE : View.INVISIBLE);
        // A logged-in user sees no login button, even on the last page.
        loginButton.setVisibility(lastPage && !LoginManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    private void enterHome() {
        PreferenceHelper.getInstance().putBoolean("IS_ENTER_HOME", true);
        Router.create("zdapp://zhidao/home/index")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigate(this);
        finish();
    }
}

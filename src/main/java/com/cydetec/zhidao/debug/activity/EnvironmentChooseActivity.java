/*
 * Lets a debug user switch the app's API environment with one of four buttons, and shows the
 * current host in the title bar. Each button tap goes to onClick, which passes the matching
 * ApiEnvironment constant to the shared ApiConfig singleton, so the choice affects every caller
 * that reads ApiConfig afterwards.
 */
package com.cydetec.zhidao.debug.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.net.ApiEnvironment;

import app.base2.BaseActivity;
import app.net.ApiConfig;

public class EnvironmentChooseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_net);

        Handler handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        // All four buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.btn_test).setOnClickListener(this);
        findViewById(R.id.btn_org).setOnClickListener(this);
        findViewById(R.id.btn_release).setOnClickListener(this);
        findViewById(R.id.btn_develop).setOnClickListener(this);

        // The host is read once, while the page is created; a switch made later on this page does
        // not rewrite the title.
        defaultTitleBarStyle.setTitleTextView("当前环境：" + ApiConfig.getInstance().getEnvironmentHost());
        defaultTitleBarStyle.setOnTitleBarClickListener(new DefaultTitleBarStyle.OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // The left title-bar button closes the page; the title and right buttons do
                // nothing.
                finish();
            }

            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
            }
        });

    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Ids other than the four buttons fall through every branch and change nothing; after a
        // switch the page stays open.
        int id=view.getId();
        if(id==R.id.btn_test){
            ApiConfig.getInstance().switchEnvironment(ApiEnvironment.Environment_TEST);
        }else if(id==R.id.btn_org){
            ApiConfig.getInstance().switchEnvironment(ApiEnvironment.Environment_INTEGRATION);
        }else if(id==R.id.btn_release){
            ApiConfig.getInstance().switchEnvironment(ApiEnvironment.Environment_ONLINE);
        }else if(id==R.id.btn_develop){
            ApiConfig.getInstance().switchEnvironment(ApiEnvironment.Environment_DEVELOP);
        }
    }
}

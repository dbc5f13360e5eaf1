/*
 * Hosts a ChannelFragment for a channel page opened through either of the two registered route
 * URIs. onCreate makes the status bar transparent with dark icons, with the layout drawn behind
 * it. It then reads page, section and topic ids from the launching intent and places a fragment
 * built from those ids into R.id.container.
 */
package com.cydetec.zhidao.module.course.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.channel.ui.ChannelFragment;

import app.base2.BaseActivity;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;

import app.share.TimeFormatter;

@Route(
        desc = "示例学堂-发现-频道",
        value = {
                "zdapp://zhidao/channel/index",
                "zhidao://zhidaovip.com/channel/index"
        }
)
// 频道页面
public class ChannelPageActivity extends BaseActivity {
    // Each id stays -1 when neither an int extra nor a parsable string extra supplies it.
    int pageId2 = -1;

    int sectionId = -1;

    int topicId = -1;

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected boolean useStatusBarTint() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the translucent bar flags are cleared and the window draws its own
        // system bar background, so a transparent status bar color lets the content show through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // setSystemUiVisibility replaces the whole flag set, so on M and later the result is a
        // light status bar plus LAYOUT_FULLSCREEN, and the LAYOUT_STABLE flag set above no longer
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_channel_page);
        // Ids may arrive as int extras or, when the screen is opened from a route URI, as string
        // extras; getIntExtra returns -1 for a missing key or a value of another type, and -1
        // triggers the string fallback below.
        pageId2 = getIntent().getIntExtra("pid", -1);
        sectionId = getIntent().getIntExtra("sid", -1);
        topicId = getIntent().getIntExtra("tid", -1);
        if (pageId2 == -1) {
            pageId2 = TimeFormatter.parseInt(getIntent().getStringExtra("pid"));
        }
        if (sectionId == -1) {
            sectionId = TimeFormatter.parseInt(getIntent().getStringExtra("sid"));
        }
        if (topicId == -1) {
            topicId = TimeFormatter.parseInt(getIntent().getStringExtra("tid"));
        }
        new ChannelFragment();
        // replace puts the fragment into the container whether or not it already holds one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ChannelFragment.newInstance2(pageId2, sectionId, topicId, true))
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves an empty bundle instead of the activity state
        super.onSaveInstanceState(new Bundle());
    }
}

/*
 * Remote control screen for media that PrirevioScreenPlayManager plays on a cast device. onCreate
 * registers playerListener with the manager, whose callbacks post coded messages to uiHandler.
 * uiHandler updates the progress text and play icon and moves on after completion. Buttons send
 * play, pause, volume, addTen, backTen, previous, next and stop commands to the same manager.
 * playRelative, playAt and updateTitle all read the playlist and current index from the manager's
 * PlayerListBean, and onDestroy unregisters the listener and drops pending messages.
 */
package com.cydetec.zhidao.projectionscreen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydetec.sdk.push.util.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.StatusBarUtil;
import com.cydetec.zhidao.bean.tvscreen.PlayerListBean;
import com.cydetec.zhidao.router.PluginUtils;

import app.share.TimeFormatter;
import app.base2.BaseActivity;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.zhidao.projectionscreen.PrirevioScreenPlayManager;
import com.cydetec.zhidao.projectionscreen.listener.PrireVioPlayerListener;

public class RemoteControlActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initView; the handler and listener use them, which is why onCreate calls initView
     * before registering the listener.
     */
    private TextView progressText;
    private SeekBar progressBar;
    private ImageView playImage;

    /**
     * Message codes: 0 is progress (arg1 = position, arg2 = duration, in milliseconds), 2 means
     * started, 3 means paused, 1 means completed. Code 1 also moves on to the next item.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // The seek bar becomes visible only once the first nonzero position arrives,
                    // since onPositionUpdate ignores position 0.
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // The text shows position first and duration second, each formatted by
                    // TimeFormatter and joined by " / ".
                    StringBuffer sb = new StringBuffer();
                    sb.append(TimeFormatter.formatTime(msg.arg1));
                    sb.append(" / ");
                    sb.append(TimeFormatter.formatTime(msg.arg2));
                    progressText.setText(sb);
                }
                break;
                case 2:
                    playImage.setImageResource(R.mipmap.icon_playing);
                    break;
                case 1:
                    playImage.setImageResource(R.mipmap.icon_pause);
                    playRelative(1);
                    break;
                case 3:
                    playImage.setImageResource(R.mipmap.icon_pause);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Status 1 is treated as playing: it pauses and shows the pause icon. Any other status shows
     * the playing icon and then resumes.
     */
    private void togglePlayPause() {
        if (PrirevioScreenPlayManager.getInstance().getPlayStatus() == 1) {
            PrirevioScreenPlayManager.getInstance().pasuePlay();
            playImage.setImageResource(R.mipmap.icon_pause);
        } else {
            playImage.setImageResource(R.mipmap.icon_playing);
            PrirevioScreenPlayManager.getInstance().resume();
        }
    }

    private void bindClicks() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_close_play).setOnClickListener(this);
        findViewById(R.id.img_play).setOnClickListener(this);
        findViewById(R.id.img_add).setOnClickListener(this);
        findViewById(R.id.img_add_ten).setOnClickListener(this);
        findViewById(R.id.img_delete_tem).setOnClickListener(this);
        findViewById(R.id.img_sub).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_next_play).setOnClickListener(this);
        findViewById(R.id.tv_up_play).setOnClickListener(this);
        findViewById(R.id.view).setOnClickListener(this);
    }

    /**
     * Callbacks forward playback state to uiHandler as messages, so the views are updated in
     * handleMessage.
     */
    private PrireVioPlayerListener playerListener = new PrireVioPlayerListener() {
        @Override
        public void onPositionUpdate(long duration, long position) {
            // Position 0 is ignored, so the seek bar and text keep their last values until
            // playback has moved.
            if (position == 0) {
                return;
            }
            // The seek bar is updated here directly; the text goes through message 0. Duration and
            // position are cast from long to int for both.
            progressBar.setMax((int) duration);
            progressBar.setProgress((int) position);
            Message msg = uiHandler.obtainMessage();
            msg.what = 0;
            msg.arg2 = (int) duration;
            msg.arg1 = (int) position;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onStart() {
            uiHandler.sendEmptyMessage(2);
        }

        // Completion sends code 1, which moves playback on to the next item; a pause only shows it.
        @Override
        public void onCompletion() {
            super.onCompletion();

            uiHandler.sendEmptyMessage(1);
        }

        // Errors and stops produce no change on this screen.
        @Override
        public void onError(int what, int extra) {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onPause() {
            uiHandler.sendEmptyMessage(3);
        }
    };

    /**
     * Moves relative to the current play position: -1 is previous, 1 is next and 0 replays the
     * current item. With five items at position 4, 4 + 1 = 5 is out of range, so only a toast is
     * shown. Nothing happens when the playlist is null or empty.
     */
    private void playRelative(int relative) {
        PlayerListBean playerListBean = PrirevioScreenPlayManager.getInstance().getPlayerListBean();
        if (playerListBean == null || CollectionUtil.isEmpty(playerListBean.getDatas())) {
            return;
        }
        int curPos = playerListBean.getPlayPosition() + relative;
        if (curPos < 0) {
            ToastUtil.showToast("前面没有了");
            return;
        }
        if (curPos >= playerListBean.getDatas().size()) {
            ToastUtil.showToast("后面没有了");
            return;
        }
        playAt(curPos);
    }

    /**
     * Shows the current item's title, or hides the title view when that title is empty. It returns
     * without change when the list is null or empty, or when the position is past its end.
     */
    private void updateTitle() {
        PlayerListBean playerListBean = PrirevioScreenPlayManager.getInstance().getPlayerListBean();
        if (playerListBean == null || CollectionUtil.isEmpty(playerListBean.getDatas())) {
            return;
        }
        if (playerListBean.getDatas().size() <= playerListBean.getPlayPosition()) {
            return;
        }
        if (TextUtils.isEmpty(playerListBean.getDatas().get(playerListBean.getPlayPosition()).getTitle())) {
            findViewById(R.id.tv_title).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_title)).setText(playerListBean.getDatas().get(playerListBean.getPlayPosition()).getTitle());
        }
    }

    /**
     * isPlaying is stored as key_is_showing; when it is false, onCreate starts the current item.
     */
    public static void launch(Activity activity, boolean isPlaying) {
        Intent intent = new Intent(activity, RemoteControlActivity.class);
        intent.putExtra("key_is_showing", isPlaying);
        activity.startActivity(intent);
    }

    /**
     * Indexes past the end are ignored. Otherwise the index is stored in the shared PlayerListBean
     * before updateTitle reads it, and the whole list is then given to startPlay.
     */
    private void playAt(int index) {
        PlayerListBean playerListBean = PrirevioScreenPlayManager.getInstance().getPlayerListBean();
        if (playerListBean == null || CollectionUtil.isEmpty(playerListBean.getDatas())) {
            return;
        }
        if (playerListBean.getDatas().size() <= index) {
            return;
        }
        playerListBean.setPlayPosition(index);
        updateTitle();
        PrirevioScreenPlayManager.getInstance().startPlay(playerListBean);
    }

    private void initView() {
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.seek_bar);
        playImage = findViewById(R.id.img_play);
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays anim_bottom_out as the exit transition.
        overridePendingTransition(0, R.anim.anim_bottom_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_play) {
            togglePlayPause();
        } else if (v.getId() == R.id.img_add) {
            PrirevioScreenPlayManager.getInstance().addVolume();
        } else if (v.getId() == R.id.img_sub) {
            PrirevioScreenPlayManager.getInstance().subVolume();
        } else if (v.getId() == R.id.img_add_ten) {
            PrirevioScreenPlayManager.getInstance().addTen();
        } else if (v.getId() == R.id.img_delete_tem) {
            PrirevioScreenPlayManager.getInstance().backTen();
        } else if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.img_close_play) {
            // Close stops playback and the connection before leaving, while back only finishes the
            // activity.
            PrirevioScreenPlayManager.getInstance().stopPlay();
            PrirevioScreenPlayManager.getInstance().stopConnect();
            finish();
        } else if (v.getId() == R.id.tv_up_play) {
            playRelative(-1);
        } else if (v.getId() == R.id.tv_next_play) {
            playRelative(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBar(this);
        setContentView(R.layout.activity_remotecontrol);
        // The enter animation is applied only when not running as a plugin.
        if (!PluginUtils.isPlugin()) {
            overridePendingTransition(com.cydetec.zhidao.R.anim.anim_bottom_in, 0);
        }
        bindClicks();
        initView();
        PrirevioScreenPlayManager.getInstance().addPlayListener(playerListener);
        // A launch without the extra reads false and starts the current item through
        // playRelative(0).
        if (!getIntent().getBooleanExtra("key_is_showing", false)) {
            playRelative(0);
        }
        updateTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing queued messages keeps callbacks and pending updates from
        // reaching this activity's views after it is destroyed.
        PrirevioScreenPlayManager.getInstance().removePlayerListener(playerListener);
        uiHandler.removeCallbacksAndMessages(null);
    }
}

/*
 * Lets the user type a numeric id and play it either as an on-demand video or as a live stream.
 * Each button checks the id with inputId, puts the player into its loading state and asks
 * SuperPlayerHelper for the stream addresses. The callback turns the answer into a list of
 * TCVideoQulity entries and starts playback, or it shows the player's failure state. The player
 * view follows the activity's lifecycle: it is paused in onPause and released in onDestroy.
 */
package com.cydetec.zhidao.module.superplayer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.video.LiveResponseBean;
import com.cydetec.zhidao.bean.video.VideoListBean;
import com.cydetec.zhidao.module.superplayer.helper.SuperPlayerHelper;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.tencent.liteav.play.SuperPlayerView;
import com.tencent.liteav.play.view.TCVideoQulity;

import java.util.ArrayList;

import app.base2.BaseActivity;
import com.cydetec.common.ui.utils.ToastUtil;

/**
 * The debug tools' player page: plays a video (by its id) or a live (by the live course's id) in a
 * SuperPlayerView, through SuperPlayerHelper's address requests.
 */
public class SuperPlayerActivity extends BaseActivity {
    private SuperPlayerView playerView;
    private EditText idEdit;

    /** The page has its own bar (返回). */
    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_player);
        playerView = findViewById(R.id.sp_player);
        idEdit = findViewById(R.id.sp_id);
        findViewById(R.id.sp_back).setOnClickListener(v -> finish());
        findViewById(R.id.sp_play_vod).setOnClickListener(v -> playVod());
        findViewById(R.id.sp_play_live).setOnClickListener(v -> playLive());
    }

    /**
     * Returns the trimmed input as a number, or -1 when it is empty or holds anything but digits,
     * e.g. " 42 " gives 42 and "4a" gives -1; callers reject any negative value with a toast.
     */
    private int inputId() {
        String text = idEdit.getText().toString().trim();
        return TextUtils.isDigitsOnly(text) && !text.isEmpty() ? Integer.parseInt(text) : -1;
    }

    private void playVod() {
        int id = inputId();
        if (id < 0) {
            ToastUtil.showToast(getString(R.string.super_player_id_hint));
            return;
        }
        // Loading is shown before the request is sent; requestFail replaces it if the address
        // request fails.
        playerView.displayLoading();
        SuperPlayerHelper.getInstance().getTencentCloudUrl(this, id, new HttpResponse<VideoListBean>() {
            @Override
            public void onFailure(HttpCode code) {
                playerView.requestFail();
            }

            @Override
            public void onSuccess(VideoListBean list) {
                // A null answer or a null list becomes an empty quality list, so startPlay is
                // still called instead of the callback throwing.
                ArrayList<TCVideoQulity> qualities = list == null || list.getList() == null ? new ArrayList<TCVideoQulity>()
                        : SuperPlayerHelper.getInstance().convert2VodQuality(list.getList());
                Bundle params = new Bundle();
                // The id doubles as the title, and playback always starts at 0.
                params.putString("title", String.valueOf(id));
                params.putInt("startTime", 0);
                playerView.startPlay(qualities, params);
            }
        });
    }

    private void playLive() {
        int id = inputId();
        if (id < 0) {
            ToastUtil.showToast(getString(R.string.super_player_id_hint));
            return;
        }
        // Same order as for a video: validate, show loading, then request the live addresses.
        playerView.displayLoading();
        SuperPlayerHelper.getInstance().getTencentCloudLiveUrl(this, id, new HttpResponse<LiveResponseBean>() {
            @Override
            public void onFailure(HttpCode code) {
                playerView.requestFail();
            }

            @Override
            public void onSuccess(LiveResponseBean live) {
                // Same null handling as for a video, but the live converter is used and no start
                // time is passed.
                ArrayList<TCVideoQulity> qualities = live == null || live.getList() == null ? new ArrayList<TCVideoQulity>()
                        : SuperPlayerHelper.getInstance().convert2LiveQuality(live.getList());
                Bundle params = new Bundle();
                params.putString("title", String.valueOf(id));
                playerView.startLive(qualities, params);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded after super so the player pauses whenever the page leaves the foreground.
        playerView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player when the page closes.
        playerView.onDestroy();
        super.onDestroy();
    }
}

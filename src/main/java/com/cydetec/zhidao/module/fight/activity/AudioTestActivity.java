/*
 * A test screen with four buttons that exercise the download, playback and view-snapshot helpers.
 * Start queues a LoadManager download and plays the result through RxAudioManager. Stop calls stop
 * on that shared player, and play replays the stored file with a listener that writes progress to
 * tvTime. The bitmap button inflates a layout off-screen and shows its drawing cache in imageView.
 * onCreate also adds a fixed-size white row to the LinearLayout, and the file field is the only
 * state shared between the download callback and the play button.
 */
package com.cydetec.zhidao.module.fight.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.sdk.ServerUrls;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.ProjectActivity;
import com.cydetec.zhidao.base.permission.PermissionUtil;
import com.cydetec.zhidao.base.permission.interfaces.IPermissionGrant;
import com.cydetec.zhidao.bean.fight.AudioInfo;
import com.cydetec.zhidao.common.util.DensityUtil;
import com.cydetec.zhidao.module.fight.interfaces.OnMediaPlayStateListener;
import com.cydetec.zhidao.module.fight.load.LoadManager;
import com.cydetec.zhidao.module.fight.load.interfaces.IDownloadListener;
import com.cydetec.zhidao.module.fight.load.interfaces.IUploadListener;
import com.cydetec.zhidao.module.fight.load.task.DownloadTask;
import com.cydetec.zhidao.module.fight.load.task.UploadTask;
import com.cydetec.zhidao.module.fight.util.RxAudioManager;

public class AudioTestActivity extends ProjectActivity implements View.OnClickListener{

    TextView tvTime;

    ImageView imageView;
    LinearLayout rel;
    /**
     * Written by the download success callback and read by playAudio, so it keeps the path of the
     * most recent successful download.
     */
    String file;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_test);

        tvTime = findViewById(R.id.tv_time);
        imageView = findViewById(R.id.image);
        rel=findViewById(R.id.rel_order_paymoney);

        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_stop).setOnClickListener(this);
        findViewById(R.id.btn_play).setOnClickListener(this);

        findViewById(R.id.btn_bitmap).setOnClickListener(this);
        // The layout is inflated with a null parent, so its root layout attributes are dropped and
        // params must be set explicitly before adding it.
        View  promoCoupon=LayoutInflater.from(mContext).inflate(R.layout.common_order_detail_paysale,null);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext,24));
        // LinearLayout params are the ones applied, which matches rel, a LinearLayout, giving a
        // row 240 dp wide and 24 dp tall in pixels.
        LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext,240), DensityUtil.dip2px(mContext,24));
        promoCoupon.setLayoutParams(params2);
        promoCoupon.setBackgroundColor(getResources().getColor(R.color.white));
        rel.addView(promoCoupon);
    }

    private void grandPermission() {
        if (PermissionUtil.selfPermissionGranted(this, Manifest.permission.RECORD_AUDIO)) {

            // 进行权限请求
            requestPermission(new String[]{Manifest.permission.RECORD_AUDIO},
                    new IPermissionGrant() {
                        @Override
                        public void onGrantedSuccess() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startRecord();
                                }
                            });

                        }

                        // A refusal does nothing, so no download starts.
                        @Override
                        public void onGrantedFailed() {
                        }
                    });


        } else {
            startRecord();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by view id, and a click from any other view is ignored.
        int id = v.getId();
        if (id == R.id.btn_start) {
            startRecord();
        } else if (id == R.id.btn_stop) {
            stopRecord();
        } else if (id == R.id.btn_play) {
            playAudio();
        } else if (id == R.id.btn_bitmap) {
            getBitmap();
        }
    }

    private void getBitmap() {
        View other = LayoutInflater.from(this).inflate(R.layout.activity_exam_result,null);
        // Width is pinned to the screen width with EXACTLY while height is UNSPECIFIED, so the
        // view takes as much height as its content needs.
        other.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        other.layout(0, 0, other.getMeasuredWidth(), other.getMeasuredHeight());
        other.setDrawingCacheEnabled(true);
        other.buildDrawingCache();
        // The view is measured to screen width and laid out before its drawing cache is read.
        Bitmap startBmp = other.getDrawingCache();
        // Each press inflates a new view, so each press builds a separate cache bitmap from a
        // fresh layout.
        imageView.setImageBitmap(startBmp);
    }

    private void startRecord() {
        // Despite the name, this queues a download under the key "123" and plays the file once it
        // arrives; no recording happens. The file is kept for the play button.
        // The setting zhidao.backend.url (ServerUrls) points the named address at another server.
        LoadManager.getInstance().put(new DownloadTask("123",
                ServerUrls.of("http://media.example/audio/sample.aac"),
                new IDownloadListener() {
                    @Override
                    public void onSuccess(String path) {
                        // This playback passes a null listener, so tvTime is updated only when
                        // playAudio runs.
                        file = path;
                        RxAudioManager.getInstance().playMedia(path, null);
                    }

                    // A failed download leaves file unchanged, so play still uses the previous
                    // path, or null if none succeeded.
                    @Override
                    public void onFail(String errorMsg) {

                    }

                    @Override
                    public void onProgress(long current, long total) {

                    }
                }));
    }

    private void uploadFile(String path) {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setAudioName("test");
        audioInfo.setFilePath(path);
        // The upload task is keyed by the file path itself, and every callback only logs under the
        // tag "Empty".
        LoadManager.getInstance().put(new UploadTask(path, new IUploadListener() {
            @Override
            public void onSuccess(String fileId, String url) {
                Log.e("Empty", "fileId:" + fileId + " url:" + url);
            }

            @Override
            public void onFail(String errorMsg) {
                Log.e("Empty", errorMsg);
            }

            @Override
            public void onProgress(long current, long total) {
                Log.e("Empty", "onProgress:" + current + "/" + total);
            }
        }));
    }


    private void stopRecord() {
        // Stops the shared RxAudioManager instance, the one both the download callback and
        // playAudio use for playback.
        RxAudioManager.getInstance().stop();
    }

    private void playAudio() {

        // Plays the file that the start button fetched; before that, file is null.
        RxAudioManager.getInstance().playMedia(file, new OnMediaPlayStateListener() {
            @Override
            public void onUpdate(int duration, int position) {
                tvTime.setText("播放：" + duration + " 总时长：" + position);
            }

            @Override
            public void onComplete() {
                Log.e("Empty", "finish");
            }

            @Override
            public void onError(String errorMsg) {
                Log.e("Empty", "error:" + errorMsg);
            }
        });

    }

    /**
     * Both overrides return true, asking ProjectActivity to supply its base layout and title bar
     * around this content.
     */
    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }
}

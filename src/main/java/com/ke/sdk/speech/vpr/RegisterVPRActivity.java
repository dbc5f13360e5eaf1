/*
 * Runs voiceprint registration in two phases and reports one result to the listener taken from
 * VprManager's config. Once record permission is confirmed, a noise check records through
 * SnrEncoder for the configured time. If the check runs its full duration, the press-and-hold
 * reading screen appears; otherwise the user may retry a limited number of times. Releasing the
 * hold stops a WAV recording, and a take longer than three seconds triggers a token request whose
 * success posts the upload of the Base64 audio. Recorder and network callbacks reach views and
 * finishing through runOnUiThread or the shared handler.
 */
package com.ke.sdk.speech.vpr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cydetec.sdk.audio_engine.BKRecorder;
import com.cydetec.sdk.audio_engine.IRecorderCallback;
import com.cydetec.sdk.audio_engine.LjAudioLog;
import com.cydetec.sdk.audio_engine.encoder.AudioEncoderFactory;
import com.ke.training.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import app.speech.RecognizerListener;
import app.speech.VprConfig;
import app.speech.VprManager;

import model.OauthTokenResult;
import model.VprResult;
import model.VprUploadResult;

import speech.auth.DebugLog;
import speech.auth.FileBase64Encoder;
import util.FileUtil;
import speech.auth.SpeechRequestFactory;

public class RegisterVPRActivity extends Activity {

    private static final String TAG = "RegisterVPRActivity";

    // 噪音检测阶段
    private View noiseDetectingArea;
    private View noiseRetryArea;
    private TextView retryButton;

    // 录音阶段
    private View readView;
    private ImageView readingIcon;
    private View preReadIcon;
    private TextView readHint;
    private TextView readTextView;

    /**
     * Every stop() on these two fields is followed by setting the field to null, so onDestroy
     * stops only a recorder that nothing else has stopped.
     */
    private BKRecorder noiseRecorder;//噪音检测
    private BKRecorder readRecorder;//正式录音
    // 录音文件
    private String targetFilePath;

    //配置项
    private int noiseDecRetryTimes; // 噪音检测重试次数
    /**
     * Seconds: initConfig substitutes 30 when the configured timeout is zero or negative, and
     * startNoiseDetect turns the value into milliseconds.
     */
    private long noiseDecStayTime; //噪音检测时长(单位 s)
    private int recordTestLevel; // 背景噪音过滤等级--当前不用
    private String readTextContent;//朗读的文字内容
    private String userCode; //用户标识
    private String sdkInterfaceColor; //SDK主题色
    private String extendParams; //其他扩展参数
    private RecognizerListener callback;
    /**
     * Counts retries taken after a failed noise check and is compared with noiseDecRetryTimes in
     * snrListener. With 2 allowed retries the check can run three times before the activity gives
     * up with code -1.
     */
    private int noiseRetryCount;

    private VprConfig config;

    /**
     * Start of the current reading take, set on touch down and again when the recorder reports
     * onStart. onStop compares it with the stop time to reject takes of 3 seconds or less.
     */
    private long recordStartTime;

    private ImageView backButton;

    /**
     * Created with the activity on the main thread, so runnables posted here run there. Recorder
     * and OkHttp callbacks use it to touch views and to finish.
     */
    private Handler handler = new Handler();

    /**
     * Flips to true once in finishAndCallback, so only the first result reaches the listener, even
     * when a recorder error and a network callback arrive from different threads.
     */
    private final AtomicBoolean resultDelivered = new AtomicBoolean(false);

    private IRecorderCallback readRecordCallback = new IRecorderCallback() {

        @Override
        public void onError(int errno, String message) {
            DebugLog.logInfo(TAG, "onError:" + message + ";errno = " + errno);
            // -1001 marks a recorder failure; the noise check reports its own recorder errors with
            // the same code.
            finishAndCallback(-1001, message);
        }

        @Override
        public void onMaxDurationReached() {

        }

        @Override
        public void onStart(int sampleRateInHz, int channelCount, int audioFormat) {
            DebugLog.logInfo(TAG, "onStart:sampleRate=" + sampleRateInHz + ";channelConfig = " + channelCount + ";audioFormat = " + audioFormat);
            // Overwrites the touch-down time, so the length check in onStop measures from when the
            // recorder reported its start.
            recordStartTime = System.currentTimeMillis();
        }

        @Override
        public void onStop() {
            LjAudioLog.i(TAG, "mrecord stop callback...");
            // 录音超过3s才上传，否则提示重录
            if (System.currentTimeMillis() - recordStartTime > 3000) {
                // Longer than 3000 ms, e.g. 3500: switch to the uploading state, which disables
                // the button, then request a token. runOnUiThread puts the view update on the main
                // thread whatever thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateReadState(3);
                    }
                });
                getOauthToken();
                return;
            }
            // 3000 ms or shorter, e.g. 2500: nothing is uploaded. State 2 shows the red retry hint
            // and re-enables the button, and the touch listener stays in place for another take.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateReadState(2);
                }
            });
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onRecording(double progressTime, double amplitude) {

        }
    };

    private IRecorderCallback noiseCallback = new IRecorderCallback() {
        @Override
        public void onError(int errno, String message) {
            DebugLog.logInfo(TAG, "onError:" + message + "; errno = " + errno);
            //出错释放录音机资源
            if (noiseRecorder != null) {
                noiseRecorder.stop();
                noiseRecorder = null;
            }
            // finishAndCallback ignores this if a result was already delivered or the activity is
            // finishing.
            finishAndCallback(-1001, message);
        }

        @Override
        public void onMaxDurationReached() {
            DebugLog.logInfo(TAG, "noiseDetect success : onMaxDurationReached");
            //达到指定时间,
            if (noiseRecorder != null){
                noiseRecorder.stop();
                noiseRecorder = null;
            }
            // startRecord changes views, so it is posted to the main-thread handler instead of
            // running inline in this callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startRecord(0);
                }
            });
        }

        @Override
        public void onStart(int sampleRateInHz, int channelCount, int audioFormat) {
            DebugLog.logInfo(TAG, "mNoiseRecorder onStart:sampleRate=" + sampleRateInHz + ";channelConfig = " + channelCount + ";audioFormat = " + audioFormat);
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onRecording(double progressTime, double amplitude) {

        }
    };

    private SnrEncoder.SnrListener snrListener = new SnrEncoder.SnrListener() {
        @Override
        public void onFailure() {
            DebugLog.logInfo(TAG, "noiseDetect onFailure(SnrEncoder)");
            // SnrEncoder calls this from its encode step; stopping and clearing the recorder ends
            // this detection attempt before the retry decision is made.
            if (noiseRecorder != null) {
                noiseRecorder.stop();
                noiseRecorder = null;
            }
            //噪音检测失败
            if (noiseRetryCount >= noiseDecRetryTimes) {
                //重试次数过多,退出环境
                finishAndCallback(-1, getResources().getString(R.string.vpr_error_retry_times));
            } else {
                //显示重试界面
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        noiseDetectingArea.setVisibility(View.GONE);
                        noiseRetryArea.setVisibility(View.VISIBLE);
                        // The click listener is set again on every failure. Each click counts one
                        // retry and restarts detection, which hides this retry area again.
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noiseRetryCount++;
                                startNoiseDetect();
                                DebugLog.logInfo(TAG, "noiseRetryCount = " + noiseRetryCount);
                            }
                        });
                    }
                });
            }
        }
    };

    private void initConfig() {
        // If VprManager has no config, the activity finishes and the fields below keep their
        // defaults; getOauthToken checks config again before any request.
        config = VprManager.getInstance().getConfig();
        if (config == null) {
            DebugLog.logError(TAG, "initConfig failed because vprconfig is null");
            finish();
            return;
        }
        noiseDecRetryTimes = config.getRepeatTimes();
        // A timeout of 0 or less falls back to 30 seconds; e.g. 0 gives 30, while 15 stays 15.
        noiseDecStayTime = config.getTimeout() > 0 ?  config.getTimeout() : 30L;
        recordTestLevel = config.getPriority();
        // 录音准备阶段，替换标题为业务方需要展示的文字
        readTextContent = config.getRegisterText() == null ? getResources().getString(R.string.vpr_read_detail) : config.getRegisterText();
        userCode = config.getUserId();
        sdkInterfaceColor = config.getDeviceId();
        extendParams = config.getPackageName();
        callback = config.getListener();
        DebugLog.logInfo(TAG,
                "initConfig : " + "mNoiseDecRetryTimes = " + noiseDecRetryTimes + "; mNoiseDecStayTime = "
                        + noiseDecStayTime + "; mRecordTestLevel = " + recordTestLevel + "; mReadText = " + readTextContent
                        + "; mUserCode = " + userCode + "; mSdkInterfaceColor = " + sdkInterfaceColor
                        + "; mExtendParams = " + extendParams);
    }

    /**
     * Header back button, reported as -3 through onStop. Finishing first means any later
     * finishAndCallback sees isFinishing and delivers nothing more.
     */
    private void onBackClicked(View view) {
        finish();
        if (callback != null) {
            callback.onStop(new VprResult(-3));
        }
    }

    private void startNoiseDetect() {
        DebugLog.logInfo(TAG, "startNoiseDetect");
        // Swaps the retry area for the detecting area, so the same method serves the first attempt
        // and every retry.
        noiseRetryArea.setVisibility(View.GONE);
        noiseDetectingArea.setVisibility(View.VISIBLE);
        //这里使用BKRecorder是为了统一管理录音机。
        noiseRecorder = new BKRecorder.Builder()
                .addEncoder(new SnrEncoder(snrListener))
                .channelConfig(1)
                .maxDuration((int) (noiseDecStayTime * 1000))
                .targetFile(FileUtil.getRecordDir(this).getAbsolutePath() + System.currentTimeMillis())
                .callback(noiseCallback).build();
        //开始录制
        noiseRecorder.start();
    }

    /**
     * 开始录制
     *
     * @param visibleState 录制界面状态
     */
    private void startRecord(int visibleState) {
        DebugLog.logInfo(TAG, "startRecord : " + visibleState);
        updateReadState(visibleState);
        // The listener returns true for every event, so the view keeps receiving the gesture
        // through ACTION_UP. ACTION_CANCEL is handled like a release, so a take also stops when
        // the gesture is cancelled.
        preReadIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recordStartTime = System.currentTimeMillis();
                        DebugLog.logInfo(TAG, "readPreIc onTouch ACTION_DOWN");
                        //注意：此处只是改变UI，表明正在录音。此时并不真正开始录音。
                        updateReadState(1);
                        //正式录音
                        startRecording();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        DebugLog.logInfo(TAG, "readPreIc onTouch ACTION_UP");
                        // The field is cleared right after stopping, and the next touch down
                        // builds a new recorder.
                        readRecorder.stop();
                        RegisterVPRActivity.this.readRecorder = null;
                        break;
                }
                return true;
            }
        });
    }

    private void startRecording() {
        // A fresh timestamp name per take means each touch down writes a new file; the path has no
        // extension, and uploadVoice adds .wav.
        targetFilePath = FileUtil.getRecordDir(this).getAbsolutePath() + "/" + System.currentTimeMillis();
        LjAudioLog.d(TAG, "startRecording targetFilePath = " + targetFilePath);
        //这里使用BkRecorder统一管理录音机
        //targetFilePath加载音频目录，如果要，指定文件名，需要添加此文件的后缀名。如指定wav文件为：targetFilePath + ".wav"。
        //如果不指定文件名,BKRecorder会根据使用的编码器，自动给文件拼上对应的后缀名。
        readRecorder = new BKRecorder.Builder()
                .addEncoder(AudioEncoderFactory.createWavEncoder())
                .targetFile(targetFilePath)
                .channelConfig(1)
                .callback(readRecordCallback).build();
        //开始录制
        readRecorder.start();

    }

    /**
     * Callable with any Context. Without FLAG_ACTIVITY_NEW_TASK, Android rejects starting an
     * activity from a context that is not an activity.
     */
    public static void start2(Context act) {
        Intent intent = new Intent(act, RegisterVPRActivity.class);
        //无Activity 启动Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(intent);
    }

    /**
     * Every state hides both noise-check areas and shows the reading view. 0 is the initial
     * press-to-talk prompt, 1 swaps in the recording icon, 2 is the red retry prompt after a
     * too-short take, and 3 is the uploading prompt with the button disabled so no new take can
     * start.
     */
    private void updateReadState(int state) {
        DebugLog.logInfo(TAG, "updateReadState : " + state);
        noiseDetectingArea.setVisibility(View.GONE);
        noiseRetryArea.setVisibility(View.GONE);
        readView.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                readingIcon.setVisibility(View.GONE);
                preReadIcon.setVisibility(View.VISIBLE);
                readHint.setText(R.string.vpr_press_talk);
                readHint.setTextColor(getResources().getColor(R.color.vpr_gray));
                preReadIcon.setEnabled(true);
                break;
            case 1:
                preReadIcon.setVisibility(View.GONE);
                readingIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                readingIcon.setVisibility(View.GONE);
                preReadIcon.setVisibility(View.VISIBLE);
                readHint.setText(R.string.vpr_press_retry);
                readHint.setTextColor(getResources().getColor(R.color.vpr_red));
                preReadIcon.setEnabled(true);
                break;
            case 3:
                readingIcon.setVisibility(View.GONE);
                preReadIcon.setVisibility(View.VISIBLE);
                readHint.setText(R.string.vpr_voice_uploading);
                readHint.setTextColor(getResources().getColor(R.color.vpr_gray));
                preReadIcon.setEnabled(false);
                break;
        }
    }

    private void uploadVoice(String token) {
        LjAudioLog.d(TAG, "uploadVoice targetFilePath = " + targetFilePath);
        // The .wav suffix matches the name BKRecorder gives the WAV encoder's output for the
        // extensionless targetFilePath.
        File voiceFile = new File(targetFilePath + ".wav");
        String voiceStr = FileBase64Encoder.encodeFileToBase64(voiceFile);
        // The file is deleted as soon as it is encoded, before the request is sent, so a failed
        // upload cannot be resent from disk.
        if (voiceFile.exists()) {
            voiceFile.delete();
        }
        Request request = SpeechRequestFactory.createRecordRequest(voiceStr, readTextContent, token, config);
        SpeechRequestFactory.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.logInfo(TAG, "uploadVoice post failure with IOException : " + e.getMessage());
                finishAndCallback(-2, getString(R.string.vpr_error_upload_voice_failed));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DebugLog.logInfo(TAG, "uploadVoice onResponse");
                // A response that arrives after the activity has begun finishing is dropped.
                if (RegisterVPRActivity.this.isFinishing()){
                    LjAudioLog.w(TAG, "uploadVoice success but is finishing");
                    return;
                }
                // The server's code and message are passed on as they are. A missing body, or JSON
                // that fails to parse, falls through to -2.
                if (response != null && response.body() != null) {
                    String res = response.body().string();
                    DebugLog.logInfo(TAG, "uploadVoice onResponse:" + res);
                    Gson gson = new Gson();
                    VprUploadResult result = null;
                    try {
                        result = gson.fromJson(res, VprUploadResult.class);
                    } catch (JsonParseException e) {
                        DebugLog.logInfo(TAG, "uploadVoice response parse failed : " + e.getMessage());
                    }
                    if (result != null) {
                        finishAndCallback(result.code, result.message);
                        return;
                    }
                }
                DebugLog.logInfo(TAG, "uploadVoice post success but response error");
                finishAndCallback(-2, getString(R.string.vpr_error_upload_voice_failed));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the listener then gets -4, which separates the system
        // back key from the header button's -3.
        super.onBackPressed();
        if (callback != null) {
            callback.onStop(new VprResult(-4));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logInfo(TAG, "OnCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpr_activity_main);
        initViews();
        // When permission has to be requested, detection starts from onRequestPermissionsResult
        // instead.
        if (checkRecordPermission()) {
            startNoiseDetect();
        }
    }

    private void initViews() {
        DebugLog.logInfo(TAG, "init");
        initConfig();
        // Reset here so each creation of the activity starts with no retries used.
        noiseRetryCount = 0;
        //页面控件绑定
        backButton = (ImageView) findViewById(R.id.vpr_header_back);
        backButton.setOnClickListener(this::onBackClicked);
        //噪音探测
        noiseDetectingArea = findViewById(R.id.vpr_noise_detecting);
        //噪声探测失败界面
        noiseRetryArea = findViewById(R.id.vpr_noise_retry);
        retryButton = findViewById(R.id.vpr_btn_retry);
        //准备界面
        readView = findViewById(R.id.vpr_read);
        readingIcon = findViewById(R.id.ic_reading);
        preReadIcon = findViewById(R.id.ic_read_pre);

        //提示字样
        readHint = (TextView) findViewById(R.id.vpr_read_hint);
        //录音界面
        readTextView = (TextView) findViewById(R.id.vpr_read_text);
        // readTextContent is filled by initConfig, which must run before this line.
        readTextView.setText(readTextContent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LjAudioLog.i(TAG, "onDestory");
        // Stops whichever recorder is still live, so the microphone is released when the activity
        // goes away mid-check or mid-take.
        if (noiseRecorder != null){
            noiseRecorder.stop();
            noiseRecorder = null;
        }
        if (readRecorder != null){
            readRecorder.stop();
            readRecorder = null;
        }
    }

    /**
     * 检查录音权限
     *
     * @return false没有权限 true 有权限
     */
    private boolean checkRecordPermission() {
        boolean hasPermission = true;
        // Before API 23 the permission is granted at install time, so true is returned without a
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] MULTI_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
            List<String> mPermissionList = new ArrayList<>();
            mPermissionList.clear();
            for (int i = 0; i < MULTI_PERMISSIONS.length; i++) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), MULTI_PERMISSIONS[i])
                        != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(MULTI_PERMISSIONS[i]);
                }
            }
            if (mPermissionList.size() > 0) {
                hasPermission = false;
                // Request code 100 must match the case in onRequestPermissionsResult. Returning
                // false keeps onCreate from starting detection before the answer comes.
                androidx.core.app.ActivityCompat.requestPermissions(this, MULTI_PERMISSIONS, 100);
            }
        }
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) { // requestCode即所声明的权限获取码，在requestPermissions时传入
            case 100:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // An empty result array, as when the request is interrupted, is treated as a
                    // denial and ends with -1000.
                    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        DebugLog.logError(TAG, "gain permission failed!");
                        finishAndCallback(-1000,
                                getString(R.string.vpr_error_gain_audio_permission_failed));
                    } else {
                        //获得权限后开始噪音检测
                        startNoiseDetect();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void finishAndCallback(final int errCode, final String msg) {
        // Dropped when the activity is already finishing or a result was already delivered.
        // compareAndSet makes the check and the claim one atomic step across threads.
        if (isFinishing() || !resultDelivered.compareAndSet(false, true)){
            LjAudioLog.w(TAG, "finishAndOnErrorCallback but is finishing");
            return;
        }
        if (callback != null) {
            // finish and the listener call are posted to the main thread because this method is
            // reached from recorder and OkHttp background threads. The result goes to the
            // listener's onStart, for errors and for the server's upload code alike.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                    callback.onStart(new VprResult(errCode, msg));
                }
            });
        }
    }

    private void getOauthToken() {
        // Guards against a missing config, which initConfig would already have handled by
        // finishing.
        if (config == null) {
            DebugLog.logError(TAG, "getOauthToken failed because vprconfig is null");
            finish();
            return;
        }
        // The token request depends only on the offline-mode flag.
        Request request = SpeechRequestFactory.createTokenRequest(config.isOfflineMode());
        SpeechRequestFactory.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.logInfo(TAG, "getOauthToken post failure with IOException : " + e.getMessage());
                finishAndCallback(-2, getString(R.string.vpr_error_upload_voice_failed));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DebugLog.logInfo(TAG, "getOauthToken onResponse");
                if (RegisterVPRActivity.this.isFinishing()){
                    LjAudioLog.w(TAG, "getOauthToken success but is finishing");
                    return;
                }
                if (response != null && response.body() != null) {
                    String res = response.body().string();
                    // 响应中含有令牌，不输出内容
                    DebugLog.logInfo(TAG, "getOauthToken onResponse: length = " + res.length());
                    Gson gson = new Gson();
                    OauthTokenResult parsed = null;
                    try {
                        parsed = gson.fromJson(res, OauthTokenResult.class);
                    } catch (JsonParseException e) {
                        DebugLog.logInfo(TAG, "getOauthToken response parse failed");
                    }
                    // Copied into a final local so the posted runnable can read it.
                    final OauthTokenResult result = parsed;
                    if (result != null) {
                        int retCode = result.code;
                        // Code 0 means a token was issued. The upload is posted to the main thread
                        // with the token type, a space and the token, e.g. type Bearer and token
                        // t1 give "Bearer t1". Any other code ends the flow with the server's code
                        // and message.
                        if (retCode == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DebugLog.logInfo(TAG, "getOauthToken detectRes : SUCCESS");
                                    uploadVoice(result.tokenType + " " + result.accessToken);
                                }
                            });
                        } else {
                            finishAndCallback(retCode, result.message);
                        }
                        return;
                    }
                }
                DebugLog.logInfo(TAG, "getOauthToken okhttp post success but response error");
                finishAndCallback(-2, getString(R.string.vpr_error_upload_voice_failed));
            }
        });
    }
}

/*
 * Times the stages of loading an audio or video resource and posts one JSON report per session. A
 * session begins with start or startPlay(id, type), both of which clear earlier state; the
 * no-argument startPlay, failed and end act only while a session is open. Each marker stores a
 * timestamp in mActions, track turns marker pairs into step entries, and end or failed builds the
 * report, posts it and resets, closing the session.
 */
package com.cydetec.zhidao.module.track;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.cydetec.zhidao.api.video.VideoApiService;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.network.NetworkUtils;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description ：用于统计音视频加载过程关键点埋点（单例）
 */
public class LoadTrackHelper {

    private LoadTrackHelper() {
        mContext = BaseApplicationLike.getApplicationContext();
    }

    private Context mContext;

    private static LoadTrackHelper mInstance;

    /**
     * Lazily creates the shared instance, checking for null again inside the lock.
     */
    public static LoadTrackHelper getInstance() {
        if (mInstance == null) {
            synchronized (LoadTrackHelper.class) {
                if (mInstance == null) {
                    mInstance = new LoadTrackHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 调用
     */
    private final String START = "start";
    private final String STARTPLAY = "startplay";
    private final String END = "end";
    private final String FAILED = "failed";

    /**
     * 请求参数
     */
    private final String KEY_ID = "id";
    private final String KEY_TYPE = "type";
    private final String KEY_CODE = "code";
    private final String KEY_MSG = "msg";

    /**
     * mActions maps each marker name to its latest timestamp; mExtras holds the resource id, type
     * and any failure code and message as strings for buildData.
     */
    private Map<String, Long> mActions = new LinkedHashMap<>();
    private Map<String, String> mExtras = new HashMap<>();

    private JsonArray mStepsArray;

    /**
     * 开始任务
     */
    public void start(int id, int type) {
        reset();
        mExtras.put(KEY_ID, String.valueOf(id));
        mExtras.put(KEY_TYPE, String.valueOf(type));
        track(START);
    }

    /**
     * 开始播放
     */
    public void startPlay(int id, int type) {
        // Resets, so a session opened here has no START marker and its report is measured from
        // this call.
        reset();
        mExtras.put(KEY_ID, String.valueOf(id));
        mExtras.put(KEY_TYPE, String.valueOf(type));
        track(STARTPLAY);
    }

    /**
     * Adds the playback mark to a session opened by start; with no open session the call is
     * ignored.
     */
    public void startPlay() {
        if (isTracking()) {
            track(STARTPLAY);
        }
    }

    /**
     * 播放失败
     */
    public void failed(int code, String msg) {
        if (isTracking()) {
            mExtras.put(KEY_CODE, String.valueOf(code));
            mExtras.put(KEY_MSG, msg);
            track(FAILED);
        }
    }

    /**
     * 结束播放
     */
    public void end() {
        if (isTracking()) {
            track(END);
        }
    }

    /**
     * 是否处于埋点过程中
     */
    private boolean isTracking() {
        // A session is open while START or STARTPLAY is recorded; reset clears both, so after end
        // or failed this is false until a new session starts.
        return mActions.containsKey(START) || mActions.containsKey(STARTPLAY);
    }

    private void reset() {
        mActions.clear();
        mExtras.clear();
        mStepsArray = null;
    }

    /**
     * Step costs run from the latest earlier marker, preferring STARTPLAY over START. For START at
     * 1000, STARTPLAY at 1300 and END at 2000, the steps are start 1000 cost 300 and start 1300
     * cost 700. isTracking guarantees START exists whenever STARTPLAY is absent, and Math.abs
     * keeps costs non-negative if the clock moved backwards.
     */
    private void track(String action) {
        mActions.put(action, TimeUtils.getSystemTime(mContext));
        if (action.equals(STARTPLAY)) {
            if (mActions.containsKey(START)) {
                setSteps(mActions.get(START), Math.abs(mActions.get(STARTPLAY) - mActions.get(START)));
            }
        } else if (action.equals(END)) {
            if (mActions.containsKey(STARTPLAY)) {
                setSteps(mActions.get(STARTPLAY), Math.abs(mActions.get(END) - mActions.get(STARTPLAY)));
            } else {
                setSteps(mActions.get(START), Math.abs(mActions.get(END) - mActions.get(START)));
            }
        } else if (action.equals(FAILED)) {
            if (mActions.containsKey(STARTPLAY)) {
                setSteps(mActions.get(STARTPLAY), Math.abs(mActions.get(FAILED) - mActions.get(STARTPLAY)));
            } else {
                setSteps(mActions.get(START), Math.abs(mActions.get(FAILED) - mActions.get(START)));
            }
        }
        // Resetting after posting makes later failed or end calls no-ops until a new session
        // starts.
        if (action.equals(FAILED) || action.equals(END)) {
            String data = buildData();
            postData(data);
            reset();
        }
    }

    /**
     * 设置各个阶段步骤耗时
     *
     * @param clientTime 客户端打时间戳
     * @param cost       本阶段耗时 ms
     */
    private void setSteps(long clientTime, long cost) {
        if (mStepsArray == null) {
            mStepsArray = new JsonArray();
        }
        JsonObject object = new JsonObject();
        object.addProperty("start", clientTime);
        object.addProperty("cost", cost);
        mStepsArray.add(object);
    }

    private String buildData() {
        JsonObject object = new JsonObject();
        // Uses START when present, else STARTPLAY, so in the example above clientTime is 1000 and
        // cost is 2000 minus 1000, or 1000.
        long startTime = mActions.containsKey(START) ? mActions.get(START) : mActions.get(STARTPLAY);
        long endTime = 0;

        if (mActions.containsKey(FAILED)) {
            endTime = mActions.get(FAILED);
        } else if (mActions.containsKey(END)) {
            endTime = mActions.get(END);
        }

        object.addProperty("clientTime", startTime);
        object.addProperty("cost", Math.abs(endTime - startTime));
        object.addProperty("resourceId", mExtras.get(KEY_ID));
        object.addProperty("resourceType", mExtras.get(KEY_TYPE));
        // These defaults are overwritten below only for failed sessions, where errCode becomes the
        // stored code as a string.
        object.addProperty("errCode", 0);
        object.addProperty("errMsg", "");
        // netType is 0 when disconnected, 1 on Wi-Fi and 2 on any other connection.
        int type = NetworkUtils.isConnected(mContext) ? (NetworkUtils.isWifiConnected(mContext) ? 1 : 2) : 0;
        object.addProperty("netType", String.valueOf(type));

        if (mActions.containsKey(FAILED)) {
            object.addProperty("errCode", mExtras.get(KEY_CODE));
            object.addProperty("errMsg", mExtras.get(KEY_MSG));
        }
        object.add("steps", mStepsArray);

        return GsonFactoryUtil.getInstance().toJson(object);
    }

    /**
     * The request tag includes the current time; the outcome is only logged and the report is not
     * kept for another attempt.
     */
    private void postData(String data) {
        HttpUtil.request("loadTrack:" + TimeUtils.getSystemTime(mContext), RetrofitUtil.createService(VideoApiService.class).uploadLoadData(data), new HttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.log.d("音视频加载埋点成功");
            }

            @Override
            public void onFailure(HttpCode code) {
                LogUtil.log.d("音视频加载埋点失败");
            }
        });
    }
}

/*
 * Times audio and video loading and uploads one report per play attempt through a single shared
 * instance. onStart or onRestartPlay resets the state and stores the id and type. onStartPlay,
 * onPlayEnd and onPlayFailed only add events once one of those marks exists. Each event stores a
 * server-time timestamp and may add a step measured from an earlier mark. An end or a failure
 * builds the JSON report, uploads it and resets, so the next attempt must call onStart or
 * onRestartPlay again. Nothing here locks the maps.
 */
package stats;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.api.video.VideoApiService;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.base2.AppGlobals;
import app.share.TimeUtils2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 播放状态打点，记录并上报音视频加载耗时
 */
public class PlayTracker {
    /**
     * 各事件的时间戳
     */
    private Map<String, Long> timestamps;
    /**
     * Holds id and type, plus code and msg after a failure.
     */
    private Map<String, String> params;
    /**
     * Null until the first step is added, and set back to null by reset.
     */
    private JsonArray steps;
    private Context context;

    /**
     * volatile so that getInstance's double-checked locking never returns a partly built instance.
     */
    private static volatile PlayTracker instance;

    private PlayTracker() {
        timestamps = new LinkedHashMap<>();
        params = new HashMap<>();
        context = AppGlobals.getContext();
    }

    public static PlayTracker getInstance() {
        if (instance == null) {
            synchronized (PlayTracker.class) {
                if (instance == null) {
                    instance = new PlayTracker();
                }
            }
        }
        return instance;
    }

    public void onStart(int id, int type) {
        reset();
        this.params.put("id", String.valueOf(id));
        this.params.put("type", String.valueOf(type));

        recordEvent("start");
    }

    public void onStartPlay() {
        if (hasStarted()) {
            recordEvent("startplay");
        }
    }

    /**
     * Unlike onStart, no "start" mark is stored here, so steps and the report's clientTime begin
     * at startplay.
     */
    public void onRestartPlay(int id, int type) {
        reset();
        this.params.put("id", String.valueOf(id));
        this.params.put("type", String.valueOf(type));
        recordEvent("startplay");
    }

    public void onPlayEnd() {
        if (hasStarted()) {
            recordEvent("end");
        }
    }

    public void onPlayFailed(int code, String message) {
        if (hasStarted()) {
            this.params.put("code", String.valueOf(code));
            this.params.put("msg", message);

            recordEvent("failed");
        }
    }

    private boolean hasStarted() {
        // Without either mark, later events are ignored.
        return this.timestamps.containsKey("start") || this.timestamps.containsKey("startplay");
    }

    private void addStep(long start, long cost) {
        if (steps == null) {
            steps = new JsonArray();
        }
        JsonObject step = new JsonObject();
        step.addProperty("start", start);
        step.addProperty("cost", cost);
        steps.add(step);
    }

    private void recordEvent(String action) {
        // Storing the same action again overwrites its earlier timestamp. For example, a second
        // onStartPlay moves the startplay mark and adds another step.
        this.timestamps.put(action, TimeUtils2.getServerTimeMillis(this.context));

        try {
            long chunkStart;
            long chunkDura;
            if (action.equals("startplay")) {
                if (timestamps.get("start") != null) {
                    chunkStart = timestamps.get("start");
                    // For example, start at 1000 and startplay at 1800 give the step {start: 1000,
                    // cost: 800}; Math.abs keeps the cost non-negative even if server time went
                    // back.
                    chunkDura = Math.abs(timestamps.get("startplay") - timestamps.get("start"));
                    addStep(chunkStart, chunkDura);
                }
            } else if (action.equals("end")) {
                if (timestamps.get("startplay") != null) {
                    chunkStart = timestamps.get("startplay");
                    chunkDura = Math.abs(timestamps.get("end") - timestamps.get("startplay"));
                    addStep(chunkStart, chunkDura);
                }
            } else if (action.equals("failed")) {
                if (timestamps.get("startplay") != null) {
                    chunkStart = timestamps.get("startplay");
                    chunkDura = Math.abs(timestamps.get("failed") - timestamps.get("startplay"));
                    addStep(chunkStart, chunkDura);
                } else if (timestamps.get("start") != null) {
                    chunkStart = timestamps.get("start");
                    chunkDura = Math.abs(timestamps.get("failed") - timestamps.get("start"));
                    addStep(chunkStart, chunkDura);
                }
            }

            // End or failure closes the attempt. The reset after the upload clears every mark, so
            // later calls to onPlayEnd are ignored until the next start.
            if (action.equals("failed") || action.equals("end")) {
                final String reportStr = buildReport();
                uploadTrack(reportStr);
                reset();
            }

        } catch (Exception e) {
        }
    }

    private void uploadTrack(String reportStr) {
        VideoApiService videoApiService = RetrofitUtil.createService(VideoApiService.class);

        // The request is tagged with the current server time; the outcome is only logged and
        // nothing is retried.
        HttpRequestHelper.request("loadTrack:" + TimeUtils2.getServerTimeMillis(context), videoApiService.uploadLoadData(reportStr), new HttpCallback2<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d(PlayTracker.class.getSimpleName(), "音视频加载埋点成功");
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                LogUtil.d(PlayTracker.class.getSimpleName(), "音视频加载埋点失败");
            }
        });
    }

    private void reset() {
        this.timestamps.clear();
        this.params.clear();
        this.steps = null;
    }

    private String buildReport() {
        JsonObject r = new JsonObject();
        long startTime, endTime = 0;

        // One of the two marks always exists here, because every event that reaches buildReport
        // passed hasStarted or came after onRestartPlay.
        startTime = this.timestamps.containsKey("start") ? this.timestamps.get("start") : this.timestamps.get("startplay");
        // recordEvent stores failed or end before calling buildReport, so one of them is present;
        // failed takes precedence.
        if (this.timestamps.containsKey("failed")) {
            endTime = this.timestamps.get("failed");
        } else if (this.timestamps.containsKey("end")) {
            endTime = this.timestamps.get("end");
        }

        r.addProperty("clientTime", startTime);
        // For example, start at 1000 and end at 4000 give a cost of 3000.
        r.addProperty("cost", Math.abs(endTime - startTime));

        String originId = this.params.get("id");
        r.addProperty("resourceId", originId);
        r.addProperty("resourceType", this.params.get("type"));
        // These defaults are overwritten with the stored code and msg strings when the attempt
        // failed.
        r.addProperty("errCode", 0);
        r.addProperty("errMsg", "");
        // 0 means offline, 1 means Wi-Fi and 2 means any other connection; the value is sent as a
        // string.
        int netType = NetworkUtil2.isConnected() ? (NetworkUtil2.isWifi() ? 1 : 2) : 0;
        r.addProperty("netType", String.valueOf(netType));

        if (this.timestamps.containsKey("failed")) {
            r.addProperty("errCode", this.params.get("code"));
            r.addProperty("errMsg", this.params.get("msg"));
        }

        // Steps can be null when no step was recorded, and Gson then stores a JSON null.
        r.add("steps", steps);

        return GsonUtil.getGson().toJson(r);
    }
}

/*
 * Client for the salvage endpoints behind the log gateway. fetchSalvageTasks does a blocking GET
 * and parses the task list, while reportState posts a report asynchronously and hands the answer,
 * wrapped as a Retrofit response, to whichever listener is set when it arrives. Both build their
 * URLs from the gateway base URI and add the device's udid as a query parameter.
 */
package com.ke.crashly.salvage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.crashly.salvage.bean.ReportParamsBean;
import com.ke.crashly.salvage.bean.SalvageInfo;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.gateway.LJGatewayConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The log salvage server: the salvage tasks that it set for this device (the logs or network
 * records of a time range that it asks for), and the report of what was uploaded for a task. It is
 * reached through the log gateway (LJGatewayConstants, so the setting zhidao.backend.url points it
 * at the backend stand-in).
 */
public class SalvageApi {
    private static final String TASK_PATH = "netstat/neteye/salvage/task";
    private static final String REPORT_PATH = "netstat/neteye/salvage/report";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Volatile for the double-checked locking in getInstance, so no thread sees a half-built
     * instance.
     */
    private static volatile SalvageApi sInstance;

    /**
     * One client for both calls, so connections are pooled; the 15 s connect and read timeouts
     * bound how long fetchSalvageTasks can block.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();
    private volatile ServerResposeLisener serverResposeLisener;

    public interface ServerResposeLisener {
        /** The server's answer to a report, or null when none came. */
        void OnResult(retrofit2.Response<?> response);
    }

    public static SalvageApi getInstance() {
        if (sInstance == null) {
            synchronized (SalvageApi.class) {
                if (sInstance == null) {
                    sInstance = new SalvageApi();
                }
            }
        }
        return sInstance;
    }

    public void setOnServerResposeLisener(ServerResposeLisener lisener) {
        serverResposeLisener = lisener;
    }

    /**
     * Asks the server for this device's salvage tasks (on the calling thread); an empty list when
     * there are none or the server can't be reached.
     */
    public List<SalvageInfo> fetchSalvageTasks(Context context) {
        List<SalvageInfo> tasks = new ArrayList<>();
        // A base URI that does not parse gives null, and the method returns no tasks.
        HttpUrl url = HttpUrl.parse(LJGatewayConstants.getBaseUri(false) + TASK_PATH);
        if (url == null) {
            return tasks;
        }
        url = url.newBuilder()
                .addQueryParameter("udid", LJQCommonDataHelper.getInstance().getUdid())
                .addQueryParameter("package", LJQSysUtil.getPackageName(context))
                .build();
        // Blocking execute, so this must not run on the main thread, where Android throws
        // NetworkOnMainThreadException; try-with-resources closes the response on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return tasks;
            }
            JsonElement root = JsonParser.parseString(response.body().string());
            // Tasks are read from the "data" array of a JSON object root; any other shape yields
            // an empty list.
            JsonElement data = root.isJsonObject() ? ((JsonObject) root).get("data") : null;
            if (data instanceof JsonArray) {
                for (JsonElement task : (JsonArray) data) {
                    // A malformed element throws from Gson and is caught below, so the tasks
                    // parsed before it are still returned.
                    tasks.add(gson.fromJson(task, SalvageInfo.class));
                }
            }
        } catch (IOException | RuntimeException e) {
            // no tasks this time
        }
        return tasks;
    }

    /** Sends the report of a task; the listener set now or later gets the server's answer. */
    public void reportState(ReportParamsBean params) {
        HttpUrl url = HttpUrl.parse(LJGatewayConstants.getBaseUri(false) + REPORT_PATH);
        if (url == null) {
            deliver(null);
            return;
        }
        Request request = new Request.Builder()
                .url(url.newBuilder().addQueryParameter("udid", LJQCommonDataHelper.getInstance().getUdid()).build())
                .post(RequestBody.create(JSON, gson.toJson(params)))
                .build();
        // enqueue returns at once; the callbacks run on OkHttp's dispatcher threads, so the
        // listener is called off the calling thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                String text = "";
                try {
                    // The body is read fully before the close; if reading fails the text stays
                    // empty but the status code still decides success or error.
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    // the answer's code is what is handed on
                } finally {
                    response.close();
                }
                // Retrofit's error() requires a raw response that is not successful, which this
                // branch guarantees.
                deliver(response.isSuccessful()
                        ? retrofit2.Response.success(text, response)
                        : retrofit2.Response.error(ResponseBody.create(JSON, text), response));
            }
        });
    }

    private void deliver(retrofit2.Response<?> response) {
        // Read once into a local so a listener replaced or cleared meanwhile cannot turn into a
        // call on null.
        ServerResposeLisener lisener = serverResposeLisener;
        if (lisener != null) {
            lisener.OnResult(response);
        }
    }
}

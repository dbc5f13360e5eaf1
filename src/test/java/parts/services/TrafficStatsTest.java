package parts.services;

import com.google.gson.JsonObject;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.ke.httpserver.init.KeCrashInitManager;
import com.ke.httpserver.sample.LJTSSampleManager;
import com.ke.trafficstats.core.LJTSUploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

import app.net.ApiConfig;
import okhttp3.Request;
import okhttp3.Response;
import stubs.backend.Backend;
import stubs.backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Traffic statistics (com.ke.trafficstats, started by KeCrashInitManager as InitUtil does): the calls of the
 * app's HTTP client are measured, and each batch of them is stored and uploaded to the report server
 * ("netstats", through com.ke.httpserver's store and uploader).
 */
@RunWith(RobolectricTestRunner.class)
// a process of its own: the statistics, their store and the app's HTTP client are process singletons
@Config(instrumentedPackages = "com.ke.trafficstats.core.LJTSUploadManager")
public class TrafficStatsTest {

    @Test
    public void theAppsCallsAreMeasuredAndUploaded() throws Exception {
        String otherBackend = System.getProperty(Backend.URL_PROPERTY);
        try {
            ServicesTestSupport.backend();
            KeCrashInitManager.getInstance().init(RuntimeEnvironment.getApplication(), false);
            String marker = "traffic" + System.nanoTime();
            // the statistics ask the server at start whether this device's calls are sampled
            URL probe = new URL(ApiConfig.getApiUrl() + "v1/config/serverTime");
            ServicesTestSupport.await("the sampling answer", () ->
                    LJTSSampleManager.getInstance(RuntimeEnvironment.getApplication()).shouldIntercept(probe));
            // the statistics upload a batch once 20 calls are counted
            for (int i = 0; i < 20; i++) {
                Request request = new Request.Builder()
                        .url(ApiConfig.getApiUrl() + "v1/config/serverTime?probe=" + marker + "&n=" + i)
                        .header("X-Login-Token", "visitor").build();
                try (Response response = RetrofitUtil.getHttpClientInstance().newCall(request).execute()) {
                    response.body().string();
                }
            }
            JsonObject upload = ServicesTestSupport.awaitRecord("digUploads", r -> r.toString().contains(marker));
            // the network report server of com.ke.httpserver (LJQUploadUtils' "netstats" type)
            assertEquals("/apm.gif", Json.str(upload, "path"));
            assertTrue(upload.toString(), upload.toString().contains("LJBaseProberNetwork"));
        } finally {
            if (otherBackend == null) {
                System.clearProperty(Backend.URL_PROPERTY);
            } else {
                System.setProperty(Backend.URL_PROPERTY, otherBackend);
            }
        }
    }

    @Test
    // a process of its own, as above
    @Config(instrumentedPackages = "com.ke.trafficstats.core.UrlTraceHelper")
    public void aRequestAlreadySentCanBeTraced() throws Exception {
        String otherBackend = System.getProperty(Backend.URL_PROPERTY);
        try {
            ServicesTestSupport.backend();
            KeCrashInitManager.getInstance().init(RuntimeEnvironment.getApplication(), false);
            HttpURLConnection conn = (HttpURLConnection) new URL(ApiConfig.getApiUrl() + "v1/config/serverTime").openConnection();
            conn.setRequestProperty("X-Login-Token", "visitor");
            conn.connect();
            LJTSUploadManager.getInstance().traceUrlConnection(conn);
            assertEquals(200, conn.getResponseCode());
        } finally {
            if (otherBackend == null) {
                System.clearProperty(Backend.URL_PROPERTY);
            } else {
                System.setProperty(Backend.URL_PROPERTY, otherBackend);
            }
        }
    }
}

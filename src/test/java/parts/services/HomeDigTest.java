package parts.services;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.cydetec.zhidao.analytics.VariantSpecificInit;
import com.cydetec.common.dig.DigConfig;
import com.cydetec.common.dig.DigParams;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.dig.DigTimelyApiClient;
import com.cydetec.common.dig.ServerType;
import com.cydetec.zhidao.dig.DigNewHomeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Response;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new home's events (com.cydetec.zhidao.dig.DigNewHomeManager, as the home floors call it): each click is
 * stored on the device by com.cydetec.common.dig and sent to the tracking server 10 s later, with its event id
 * and the course clicked.
 */
@RunWith(RobolectricTestRunner.class)
// a process of its own: the dig's store and its one delayed send are process singletons
@Config(instrumentedPackages = {"com.cydetec.common.dig.HomeDelayedSendEventManager",
        "com.cydetec.common.utils.system.AppUtil"}, shadows = HomeDigTest.ProcessName.class)
public class HomeDigTest {

    /**
     * The process's name as the device gives it (/proc/self/cmdline holds the app's package name there); the test
     * JVM's holds its java command, a path under surefire, which the dig's database name can't take.
     */
    @Implements(className = "com.cydetec.common.utils.system.AppUtil", isInAndroidSdk = false)
    public static class ProcessName {
        @Implementation
        protected static String getProcessName() {
            return RuntimeEnvironment.getApplication().getPackageName();
        }
    }

    @Test
    public void aHomeClickIsStoredAndSentLater() {
        String otherBackend = System.getProperty(Backend.URL_PROPERTY);
        try {
            storedAndSent();
        } finally {
            if (otherBackend == null) {
                System.clearProperty(Backend.URL_PROPERTY);
            } else {
                System.setProperty(Backend.URL_PROPERTY, otherBackend);
            }
        }
    }

    @Test
    public void aHomeClickWhoseSendFailsIsSentWithALaterOne() throws Exception {
        String otherBackend = System.getProperty(Backend.URL_PROPERTY);
        try {
            String backend = ServicesTestSupport.backend().baseUrl();
            VariantSpecificInit.initAnalyticsSdk(RuntimeEnvironment.getApplication());
            String course = "HomeDigTest-unsent-" + System.nanoTime();
            // the tracking server takes the send's connection and drops it without an answer
            try (ServerSocket down = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
                down.setSoTimeout(20);
                System.setProperty(Backend.URL_PROPERTY, "http://127.0.0.1:" + down.getLocalPort());
                DigNewHomeManager.newHomeCourseClick(4711, course);
                ServicesTestSupport.await("the failing send", () -> {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    try (Socket send = down.accept()) {
                        return String.valueOf(new BufferedReader(new InputStreamReader(send.getInputStream())).readLine())
                                .contains("/c.gif");
                    } catch (IOException noSendYet) {
                        return false;
                    }
                });
            }
            System.setProperty(Backend.URL_PROPERTY, backend);
            storedAndSent();
            ServicesTestSupport.awaitRecord("digUploads", r -> r.toString().contains(course));
        } finally {
            if (otherBackend == null) {
                System.clearProperty(Backend.URL_PROPERTY);
            } else {
                System.setProperty(Backend.URL_PROPERTY, otherBackend);
            }
        }
    }

    /** Two uploads of one client at once (on its upload pool), each for a user of its own: each goes with its own user. */
    @Test
    // a process of its own too (an extra instrumented class gives it its own sandbox)
    @Config(instrumentedPackages = "com.cydetec.common.dig.interceptor.HeaderInterceptor")
    public void twoUploadsAtOnceEachGoWithTheirOwnUser() {
        String otherBackend = System.getProperty(Backend.URL_PROPERTY);
        try {
            System.setProperty(Backend.URL_PROPERTY, ServicesTestSupport.backend().baseUrl());
            CountDownLatch bothSending = new CountDownLatch(2);
            Set<String> headerAndEventsUser = ConcurrentHashMap.newKeySet();
            // (a caller's interceptor: each request waits there until the other one has come too)
            Interceptor bothAtOnce = chain -> {
                bothSending.countDown();
                try {
                    bothSending.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                Response response = chain.proceed(chain.request());
                String events = ((FormBody) chain.request().body()).value(0);
                headerAndEventsUser.add(response.request().header("Cydetec-Uuid") + "/" + (events.contains("\"ann\"") ? "ann" : "bob"));
                return response;
            };
            DigTimelyApiClient client = new DigTimelyApiClient(Collections.singletonList(bothAtOnce), new DigConfig() {
                @Override
                public String getServerType() {
                    return ServerType.RELEASE_DIG;
                }

                @Override
                public boolean isPrintLogCat() {
                    return false;
                }
            });
            for (String user : new String[]{"ann", "bob"}) {
                DigParams params = new DigParams();
                params.setUuid(user);
                client.postMethod(Collections.singletonList(new DigPostItemData()), null, params);
            }

            ServicesTestSupport.await("both uploads", () -> headerAndEventsUser.size() == 2);
            assertEquals(Set.of("ann/ann", "bob/bob"), headerAndEventsUser);
        } finally {
            if (otherBackend == null) {
                System.clearProperty(Backend.URL_PROPERTY);
            } else {
                System.setProperty(Backend.URL_PROPERTY, otherBackend);
            }
        }
    }

    private void storedAndSent() {
        ServicesTestSupport.backend();
        VariantSpecificInit.initAnalyticsSdk(RuntimeEnvironment.getApplication());
        String course = "HomeDigTest-" + System.nanoTime();

        DigNewHomeManager.newHomeCourseClick(4711, course);

        ServicesTestSupport.await("the delayed send", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the send comes 10 s after the click
            return !ServicesTestSupport.backend().store().filter("digUploads", r -> r.toString().contains(course)).isEmpty();
        });
        JsonObject upload = ServicesTestSupport.backend().store()
                .filter("digUploads", r -> r.toString().contains(course)).get(0);
        assertTrue(upload.toString(), upload.toString().contains("57258") && upload.toString().contains("4711"));
    }
}

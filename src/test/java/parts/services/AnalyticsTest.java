package parts.services;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.cydetec.common.utils.CommonSdk;
import com.cydetec.zhidao.analytics.VariantSpecificInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.backend.Backend;
import stubs.backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Analytics: once the app started the analytics SDK, the pages that the user opens and leaves are
 * recorded, stored on the device and uploaded to the tracking server (the backend stand-in).
 */
@RunWith(RobolectricTestRunner.class)
// a process of its own, as the app has: the analytics SDK's store and queue are process singletons that
// screens of earlier tests would have filled (a Robolectric sandbox of its own gives them fresh state)
@Config(instrumentedPackages = "com.cydetec.sdk.analytics.AnalyticsSdk")
public class AnalyticsTest {

    @Test
    public void aPageOpenedAndLeftIsUploaded() {
        // this sandbox starts a backend of its own; the other tests' one is given back afterwards
        String otherBackend = System.getProperty(Backend.URL_PROPERTY);
        try {
            pageOpenedAndLeftIsUploaded();
        } finally {
            if (otherBackend == null) {
                System.clearProperty(Backend.URL_PROPERTY);
            } else {
                System.setProperty(Backend.URL_PROPERTY, otherBackend);
            }
        }
    }

    /** A page that only the next case opens, so that its events are told from those of other pages. */
    public static class PageAfterSecondStart extends Activity {
    }

    @Test
    // a process of its own too (an extra instrumented class gives it its own sandbox)
    @Config(instrumentedPackages = "com.cydetec.common.dig.analytics.AnalyticsActivityLifecycleCallbacks")
    public void aPageIsUploadedOnceWhenTheSdkIsStartedTwice() {
        String otherBackend = System.getProperty(Backend.URL_PROPERTY);
        try {
            System.setProperty(Backend.URL_PROPERTY, ServicesTestSupport.backend().baseUrl());
            CommonSdk.init(RuntimeEnvironment.getApplication(), () -> false);
            VariantSpecificInit.initAnalyticsSdk(RuntimeEnvironment.getApplication());
            VariantSpecificInit.initAnalyticsSdk(RuntimeEnvironment.getApplication());

            Robolectric.buildActivity(PageAfterSecondStart.class).setup().pause().stop();

            String page = PageAfterSecondStart.class.getName();
            ServicesTestSupport.awaitRecord("digEvents",
                    e -> "page_leave".equals(Json.str(e, "evt")) && page.equals(Json.str(e, "class_name")));
            assertEquals(1, ServicesTestSupport.backend().store().filter("digEvents",
                    e -> "page_enter".equals(Json.str(e, "evt")) && page.equals(Json.str(e, "class_name"))).size());
        } finally {
            if (otherBackend == null) {
                System.clearProperty(Backend.URL_PROPERTY);
            } else {
                System.setProperty(Backend.URL_PROPERTY, otherBackend);
            }
        }
    }

    private void pageOpenedAndLeftIsUploaded() {
        ServicesTestSupport.backend();
        // as PluginUtils.init does at start-up: the common utilities get the application context
        CommonSdk.init(RuntimeEnvironment.getApplication(), () -> false);
        VariantSpecificInit.initAnalyticsSdk(RuntimeEnvironment.getApplication());

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        page.pause().stop();

        // (other screens that earlier tests opened may have sent their events too)
        JsonObject leave = ServicesTestSupport.awaitRecord("digEvents",
                e -> "page_leave".equals(Json.str(e, "evt")) && Activity.class.getName().equals(Json.str(e, "class_name")));
        assertEquals("/appsdk.gif", Json.str(leave, "path"));
        assertNotNull(ServicesTestSupport.awaitRecord("digEvents", e -> "page_enter".equals(Json.str(e, "evt"))
                && Activity.class.getName().equals(Json.str(e, "class_name"))));
    }
}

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

import stubs.backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Analytics: once the app started the analytics SDK, the pages that the user opens and leaves are
 * recorded, stored on the device and uploaded to the tracking server (the backend stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void aPageOpenedAndLeftIsUploaded() {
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

/*
 * Exercises two kinds of route through the Router. A page route is navigated with the app context,
 * and its started intent is built into the web screen to see which url loads. A method route is
 * invoked with call(), and its answer is published as a OneNotification event that an activity
 * subscribed to it receives. The location test feeds the city through a system property and clears
 * it in finally, so later tests in the same JVM do not see it.
 */
package parts.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.ke.flutter.one_notification.OneNotification;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The web part's routes in the app's route table (M_businessRouteTableHelper, registered by the
 * Application): the page route with its "openUrl" (the splash's ad page, the course links) and the
 * method route that a Flutter page calls for the location.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRoutesTest extends WebTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    public void theWebRouteOpensThePageOfItsUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = backend.baseUrl() + "/files/web-bridge.html";
        // as the course lists link a page (the app's own scheme, the table's path)
        Router.create("lianjialink://zhidao/web/index").with("openUrl", url).navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cydetec.zhidao.webview.WebViewActivity", intent.getComponent().getClassName());

        // The screen is built from that same intent, so the extras the route set reach it.
        Activity page = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theLocationRouteTellsFlutterTheCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission is granted first; the answer's permission field is expected as "1".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("zhidao.location.city", "Hangzhou");
        try {
            FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            AtomicReference<Object> city = new AtomicReference<>();
            // The subscription is tied to this activity; the event's object ends the wait.
            OneNotification.subscribe(page, "PostCityNameFromLocation", item -> city.set(item.object));

            Router.create("zhidao://app/info/getLocation").call();
            waitUntil("the city", () -> city.get() != null);

            // The event's object is a JSON string holding the permission and the cityName taken
            // from the system property.
            JSONObject info = new JSONObject(String.valueOf(city.get()));
            assertEquals("1", info.getString("permission"));
            assertEquals("Hangzhou", info.getString("cityName"));
        } finally {
            System.clearProperty("zhidao.location.city");
        }
    }
}

/*
 * Checks the app's version as two router call routes report it, and the update flow of the version
 * page. The update test navigates to the version route, builds whichever activity the router
 * started, and waits until the check names 7.5.0. It then confirms the update dialog and collects
 * started intents until a VIEW intent appears, which is the package's install request. Last, it
 * fetches the same package from the backend with OkHttp and compares it byte for byte with the
 * file the install intent points at.
 */
package parts.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static parts.home.HomeTestSupport.click;
import static parts.home.HomeTestSupport.waitUntil;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.share.PreferenceHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import parts.OwnScreens;

/**
 * The app's version (7.4.0, the manifest's): as the app's info routes tell it (the Flutter pages ask them), and
 * the version page (its route), which finds the stand-in's 7.5.0 and downloads its package to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

    @BeforeClass
    public static void startBackend() {
        HomeTestSupport.backend();
    }

    @Test
    public void theInfoRoutesTellTheAppsVersion() {
        // The find_new_version preference is set to false before asking, so both answers are taken
        // with it off: the bare version, then the version with a v prefix.
        PreferenceHelper.getInstance().putBoolean("find_new_version", false);
        assertEquals("7.4.0", Router.create("zhidao://app/info/getVersionInfo").call());
        assertEquals("v7.4.0", Router.create("zhidao://app/info/update/version").call());
    }

    @Test
    public void theVersionPageNamesTheNewVersionAndDownloadsItsPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.create("zdapp://zhidao/version/update").navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The activity class comes from the routed intent, so the test does not name the page's
        // class; asSubclass throws if the router started something that is not an Activity.
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        TextView state = page.findViewById(R.id.version_state);
        waitUntil("the check", () -> state.getText().toString().startsWith("发现新版本"));
        assertEquals("发现新版本 7.5.0", state.getText().toString());

        // The update button opens a dialog; its confirm button starts the download.
        click(page.findViewById(R.id.version_update));
        Dialog update = OwnScreens.dialogOver(page);
        update.findViewById(R.id.tv_update_confirm).performClick();
        AtomicReference<Intent> install = new AtomicReference<>();
        waitUntil("the package's install", () -> {
            // Each poll drains every intent started since the last one and keeps a VIEW intent;
            // other started screens are skipped.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    install.set(next);
                }
            }
            return install.get() != null;
        });
        // The latest toast must not be the network error that a failed check shows.
        assertNotEquals("网络不可用，无法检查更新", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        // the package is the one that the 7.5.0 record links
        try (Response linked = new OkHttpClient().newCall(new Request.Builder()
                .url(HomeTestSupport.backend().baseUrl() + "/files/zhidao-7.5.0.apk").build()).execute()) {
            // The intent's data is a path on disk; the file there must hold the same bytes the
            // backend serves for the 7.5.0 package.
            assertArrayEquals(linked.body().bytes(), Files.readAllBytes(new File(install.get().getData().getPath()).toPath()));
        }
    }
}

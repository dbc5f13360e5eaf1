/*
 * Opens the app's web screen, its PDF screen and a study fragment with the extras or arguments
 * their callers use. It then drives each one from its JS bridge object or its WebChromeClient. The
 * shadow WebView runs no script, so the tests call bridge methods directly and idle the main
 * looper before reading views. The checks are what the user would see: title, share button, file
 * sheet, the reload after a native page, and the PDF wrapper.
 */
package parts.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen (with its JS bridge) and the PDF screen, each opened as its callers open it. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends WebTestSupport {

    /** Starts the screen with the intent that its callers build (the page's url as "openUrl"). */
    @SuppressWarnings("unchecked")
    private static Activity open(String screen, Intent extras) throws Exception {
        // The intent targets the named screen and carries the caller's extras. setup takes the
        // activity through create, start and resume.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, Class.forName(screen)).putExtras(extras);
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(screen), intent).setup().get();
    }

    @Test
    public void aWebPageLoadsAndItsBridgeSetsTheTitleAndClosesIt() throws Exception {
        String url = backend.baseUrl() + "/files/web-bridge.html";
        // as the app's links open a page (app.common2.LinkRouter)
        Activity page = open("com.cydetec.zhidao.webview.WebViewActivity", new Intent().putExtra("openUrl", url));

        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The screen loads openUrl into its WebView as given.
        assertEquals(url, shadow.getLastLoadedUrl());

        // HybridBridgeLJ is the name under which the screen added its bridge as a JavaScript
        // interface.
        Object bridge = shadow.getJavascriptInterface("HybridBridgeLJ");
        call(bridge, "setPageTitle", "From the page");
        // The looper is idled first so that anything the bridge posted to the main thread has run
        // before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("From the page", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // No idling here: the page must be finishing as soon as closeCurrentPage returns.
        call(bridge, "closeCurrentPage");
        assertTrue(page.isFinishing());
    }

    /** The bridge's calls come on its own thread: the page's share-hide call hides the button on the main thread. */
    @Test
    public void aPageHidesTheShareButtonFromTheBridgeThread() throws Exception {
        String url = backend.baseUrl() + "/files/web-bridge.html";
        Activity page = open("com.cydetec.zhidao.webview.WebViewActivity", new Intent().putExtra("openUrl", url));
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("HybridBridgeLJ");

        // An exception thrown on another thread would not fail the test by itself, so it is kept
        // here and asserted null after the join.
        Throwable[] failure = {null};
        Thread bridgeThread = new Thread(() -> {
            try {
                call(bridge, "shareBtnHidden");
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        bridgeThread.start();
        // join makes the bridge call finish before the looper runs what it posted.
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failure[0]);
        // The share button is hidden only after the main looper runs, which shows the change
        // reached the main thread.
        assertEquals(View.GONE, page.findViewById(R.id.img_share_web).getVisibility());
    }

    @Test
    public void aPagesFileInputOffersTheCameraAndTheAlbumAndItsCancelAnswersNothing() throws Exception {
        String url = backend.baseUrl() + "/files/web-bridge.html";
        Activity page = open("com.cydetec.zhidao.webview.WebViewActivity", new Intent().putExtra("openUrl", url));
        WebView web = page.findViewById(R.id.webview);

        // The page's file input asks for a file: the sheet offers the camera and the album, and 取消.
        Object[] answer = {"none yet"};
        // answer starts with a non-null marker so that the null at the end proves the callback was
        // called with null. The params argument is null here.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> answer[0] = value, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a PopupWindow, found as the latest one the application shadow recorded.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        ListView choices = sheet.getContentView().findViewById(R.id.fill_list);
        // Rows 0 and 1 of the sheet's list are the camera and the album, in that order.
        assertEquals("拍照", ((TextView) choices.getAdapter().getView(0, null, choices)).getText().toString());
        assertEquals("从相册选择", ((TextView) choices.getAdapter().getView(1, null, choices)).getText().toString());
        Button cancel = sheet.getContentView().findViewById(R.id.select_cancel_btn);
        assertEquals("取消", cancel.getText().toString());

        // 取消: the sheet closes and the page is answered with no file.
        assertTrue(cancel.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        // The cancel button must both close the sheet and answer the page's callback with null.
        assertNull(answer[0]);
    }

    /** A study page that opens a native page through its bridge is called back when the user comes back. */
    @Test
    public void aStudyPageIsCalledBackWhenTheNativePageItOpenedCloses() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment reads openUrl from its arguments, as the screen reads it from its intent.
        Fragment study = new com.cydetec.zhidao.module.study.fragment.StudyWebFragment();
        Bundle args = new Bundle();
        args.putString("openUrl", backend.baseUrl() + "/files/web-bridge.html");
        study.setArguments(args);
        // commitNow attaches the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, study).commitNow();
        WebView web = study.getView().findViewById(R.id.webview);

        // The bridge gets a link to open natively and the name of a JavaScript function to call on
        // return, here onBack.
        call(shadowOf(web).getJavascriptInterface("HybridBridgeLJ"), "backAndNotifyWap", "lianjialink://zhidao/web/index", "onBack");
        shadowOf(Looper.getMainLooper()).idle();
        // The native page is started for a result through the host activity. Delivering RESULT_OK
        // to the host is what reaches the fragment.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The function name comes back as a javascript: URL with empty parentheses.
        assertEquals("javascript:onBack()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPdfOpensInThePdfViewer() throws Exception {
        String url = backend.baseUrl() + "/files/sample.pdf";
        // as the voice registration dialog opens its protocol (app.training.ui.VoiceRegisterDialog)
        Activity page = open("com.cydetec.zhidao.webview.WebViewPDFActivity",
                new Intent().putExtra("openUrl", url).putExtra("WEB_TITLE", "Sample"));

        assertEquals("Sample", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The PDF screen does not load the pdf URL itself. It loads generated HTML with the pdf
        // URL as its base URL.
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        assertEquals(url, loaded.baseUrl);
        // The generated HTML also names the pdf URL in a data attribute, quoted exactly as given.
        assertTrue(loaded.data.contains("data=\"" + url + "\""));
    }
}

/*
 * A home-page call goes through the app's network stack to the test backend twice: once with the
 * pop-up record online, then with it switched off, checking that the parsed result reaches
 * onSuccess and the HTTP error reaches onFailure. A second test writes a ProgressRequestBody twice
 * to show that each write sends the whole body and counts progress from zero.
 */
package parts.base;

import com.cydetec.httpservice.interceptor.progress.ProgressRequestBody;
import com.cydetec.zhidao.api.homepage.HomeApiServiceImpl;
import com.cydetec.zhidao.bean.homepage.HomePopDialogInfo;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The shared network layer (an *ApiServiceImpl through HttpUtil, RetrofitUtil and HttpResponse):
 * the answer of the backend stand-in arrives parsed at onSuccess, and its error answer, with the
 * server's code and message, at onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Test
    public void anAnswerArrivesParsedAndAnErrorAtOnFailure() {
        // Signs in before any request is made.
        BaseTestSupport.signIn(true);
        // This record is the object the backend serves, so changing it below changes the next
        // answer.
        JsonObject pop = BaseTestSupport.backend().store().find("homePops", "id", 1);

        // AtomicReferences because the callbacks may run on a thread other than the test's.
        AtomicReference<HomePopDialogInfo> info = new AtomicReference<>();
        AtomicReference<HttpCode> failure = new AtomicReference<>();
        new HomeApiServiceImpl().getHomePopInfo(new HttpResponse<HomePopDialogInfo>() {
            @Override
            public void onSuccess(HomePopDialogInfo result) {
                info.set(result);
            }

            @Override
            public void onFailure(HttpCode code) {
                failure.set(code);
            }
        });
        // Waits for either callback, so a failure shows in the assert below instead of as a
        // timeout.
        BaseTestSupport.waitUntil("the pop-up", () -> info.get() != null || failure.get() != null);
        assertNull(failure.get());
        assertEquals("新人学习礼包", info.get().getTitle());
        // Compared with the stored record rather than a literal, so the test follows whatever URL
        // the data holds.
        assertEquals(pop.get("androidUrl").getAsString(), info.get().getAndroidUrl());

        // With no pop-up online the server answers 404 {"code": 404, "message": "no pop-up"}.
        pop.addProperty("online", false);
        // The finally block puts the pop-up back online even when an assertion fails, since the
        // store is shared with other tests.
        try {
            AtomicReference<HttpCode> error = new AtomicReference<>();
            new HomeApiServiceImpl().getHomePopInfo(new HttpResponse<HomePopDialogInfo>() {
                @Override
                public void onSuccess(HomePopDialogInfo result) {
                    info.set(result);
                }

                @Override
                public void onFailure(HttpCode code) {
                    error.set(code);
                }
            });
            BaseTestSupport.waitUntil("the error", () -> error.get() != null);
            // The HTTP status and the body's code are both 404 here, so each getter is checked
            // against its own source.
            assertEquals(404, error.get().getHttpCode());
            assertEquals(404, error.get().getErrCode());
            assertEquals("no pop-up", error.get().getErrMessage());
        } finally {
            pop.addProperty("online", true);
        }
    }

    /** An upload body written again (as on a retry) goes whole to the new sink, its progress counted afresh. */
    @Test
    public void anUploadBodyWrittenAgainGoesToTheNewSink() throws Exception {
        List<Long> progress = new ArrayList<>();
        ProgressRequestBody body = new ProgressRequestBody("upload", RequestBody.create(MediaType.parse("text/plain"), "abc"),
                (tag, bytesWritten, totalBytes, done) -> progress.add(bytesWritten));
        // The first write goes to a buffer that is thrown away, playing the part of the attempt
        // that was retried.
        body.writeTo(new Buffer());
        Buffer retry = new Buffer();
        body.writeTo(retry);
        assertEquals("abc", retry.readUtf8());
        // One callback per write, each at 3 bytes for "abc": the count restarts at each write
        // rather than reaching 6.
        assertEquals(Arrays.asList(3L, 3L), progress);
    }
}

package parts.courses;

import android.app.Application;
import android.view.View;

import com.cydetec.zhidao.bean.tvscreen.PlayInfoBean;
import com.cydetec.zhidao.bean.tvscreen.PlayerListBean;
import com.cydetec.zhidao.projectionscreen.PrirevioScreenPlayManager;
import com.cydetec.zhidao.projectionscreen.listener.PrireVioPlayerListener;
import com.cydetec.zhidao.projectionscreen.listener.SearchDeviceView;
import com.cydetec.zhidao.projectionscreen.presenter.SearchDevicePresenter;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Screen casting: the device search lists the TVs on the network, a tap connects to one, and the lesson
 * prepared for casting then plays there (its position ticks on) and pauses when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCastingTest {

    @After
    public void tearDown() {
        System.clearProperty(LelinkSourceSDK.DEVICES_PROPERTY);
    }

    @Test
    public void aLessonIsCastToTheChosenTelevision() {
        String mediaUrl = CoursesTestSupport.backend().baseUrl() + "/mooc/server/media/9001.wav";
        System.setProperty(LelinkSourceSDK.DEVICES_PROPERTY, "客厅电视@192.168.1.20,卧室电视@192.168.1.21:offline");
        Application app = RuntimeEnvironment.getApplication();

        final List<LelinkServiceInfo> found = new ArrayList<>();
        final boolean[] connected = new boolean[1];
        SearchDevicePresenter presenter = new SearchDevicePresenter(new SearchDeviceView() {
            @Override
            public void upDeviceData(List<LelinkServiceInfo> devices) {
                found.clear();
                found.addAll(devices);
            }

            @Override
            public void onConnect() {
                connected[0] = true;
            }

            @Override
            public void toast(String msg) {
            }
        });
        presenter.initSdk(app);
        CoursesTestSupport.await("the SDK bound", () -> PrirevioScreenPlayManager.getInstance().hasHasBind());
        presenter.refresh(new View(app));
        CoursesTestSupport.await("devices found", () -> !found.isEmpty());
        assertEquals("客厅电视", found.get(0).getName());

        // What the course page prepared for casting (its first lesson).
        PlayInfoBean lesson = new PlayInfoBean();
        lesson.setTitle("第一课");
        lesson.setmUrl(mediaUrl);
        lesson.setMediaType(102);
        PlayerListBean list = new PlayerListBean();
        list.setDatas(Collections.singletonList(lesson));
        list.setPlayPosition(0);
        PrirevioScreenPlayManager.getInstance().setPreListBean(list);

        presenter.connectDevice(found.get(0));
        CoursesTestSupport.await("connected", () -> connected[0]);

        final long[] position = {-1};
        final boolean[] started = new boolean[1];
        final boolean[] paused = new boolean[1];
        PrirevioScreenPlayManager.getInstance().addPlayListener(new PrireVioPlayerListener() {
            @Override
            public void onStart() {
                started[0] = true;
            }

            @Override
            public void onPause() {
                paused[0] = true;
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onError(int what, int extra) {
            }

            @Override
            public void onPositionUpdate(long duration, long pos) {
                position[0] = pos;
            }
        });
        PrirevioScreenPlayManager.getInstance().startPlay(PrirevioScreenPlayManager.getInstance().getPlayerListBean());
        CoursesTestSupport.await("playing on the TV", () -> started[0]);
        assertEquals(PrirevioScreenPlayManager.PLAY, PrirevioScreenPlayManager.getInstance().getPlayStatus());
        CoursesTestSupport.advance(Duration.ofSeconds(3));
        assertTrue("position ticks on: " + position[0], position[0] >= 2);

        PrirevioScreenPlayManager.getInstance().pasuePlay();
        CoursesTestSupport.await("paused", () -> paused[0]);
        assertEquals(PrirevioScreenPlayManager.PASUE, PrirevioScreenPlayManager.getInstance().getPlayStatus());
        presenter.stopSearch();
    }
}

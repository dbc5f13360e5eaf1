/*
 * Exercises casting end to end. LelinkSourceSDK.DEVICES_PROPERTY, a system property of
 * comma-separated name@host entries where an ":offline" suffix marks a TV that never answers,
 * feeds the device search. SearchDevicePresenter reports found devices and connections through a
 * SearchDeviceView. The PrirevioScreenPlayManager singleton holds the staged list, the playing
 * list, the play status and the play listeners. The first two tests drive the presenter and the
 * manager directly. The last two go through the screens: a player's or a live's cast button opens
 * SearchMonitorActivity, and a device tap opens RemoteControlActivity.
 */
package parts.courses;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.tvscreen.PlayInfoBean;
import com.cydetec.zhidao.bean.tvscreen.PlayerListBean;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import com.cydetec.zhidao.projectionscreen.PrirevioScreenPlayManager;
import com.cydetec.zhidao.projectionscreen.activity.RemoteControlActivity;
import com.cydetec.zhidao.projectionscreen.activity.SearchMonitorActivity;
import com.cydetec.zhidao.projectionscreen.listener.PrireVioPlayerListener;
import com.cydetec.zhidao.projectionscreen.listener.SearchDeviceView;
import com.cydetec.zhidao.projectionscreen.presenter.SearchDevicePresenter;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.tencent.liteav.play.SuperPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen casting: the device search lists the TVs on the network, a tap connects to one, and the lesson
 * prepared for casting then plays there (its position ticks on) and pauses when asked. From a video course's
 * player, the cast button leads to the device search; a TV that does not answer leaves the search as it is,
 * and on the one that does, the lesson playing on the phone goes on: the remote control shows its time, a
 * pause pauses it, and its end moves the TV on to the next lesson. A live's replay is cast from its detail
 * the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCastingTest {

    /**
     * The property is JVM-wide; clearing it after each test keeps one test's TVs out of the next.
     */
    @After
    public void tearDown() {
        System.clearProperty(LelinkSourceSDK.DEVICES_PROPERTY);
    }

    @Test
    public void aLessonIsCastToTheChosenTelevision() {
        String mediaUrl = CoursesTestSupport.backend().baseUrl() + "/mooc/server/media/9001.wav";
        // Two TVs, the second marked ":offline"; found.get(0) below is expected to be the first
        // one listed.
        System.setProperty(LelinkSourceSDK.DEVICES_PROPERTY, "客厅电视@192.168.1.20,卧室电视@192.168.1.21:offline");
        Application app = RuntimeEnvironment.getApplication();

        // found and connected are written by the view's callbacks and read in await conditions;
        // the one-element array gives the anonymous class a slot it can change.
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
        // initSdk binds asynchronously, so refresh is called only once hasHasBind reports the
        // bind.
        presenter.initSdk(app);
        CoursesTestSupport.await("the SDK bound", () -> PrirevioScreenPlayManager.getInstance().hasHasBind());
        // refresh takes the tapped View; a bare View built on the application takes its place
        // here.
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
        // setPreListBean only stages the list; the second test shows it becomes getPlayerListBean
        // once a device connects, so it must be set before connectDevice.
        PrirevioScreenPlayManager.getInstance().setPreListBean(list);

        presenter.connectDevice(found.get(0));
        CoursesTestSupport.await("connected", () -> connected[0]);

        // Starts at -1 so the later check fails if no onPositionUpdate ever arrived.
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
        // Plays the list that the connection moved into place, from its playPosition 0.
        PrirevioScreenPlayManager.getInstance().startPlay(PrirevioScreenPlayManager.getInstance().getPlayerListBean());
        CoursesTestSupport.await("playing on the TV", () -> started[0]);
        assertEquals(PrirevioScreenPlayManager.PLAY, PrirevioScreenPlayManager.getInstance().getPlayStatus());
        // After 3 s of advanced time the position must be at least 2, which leaves a second for
        // the first update to come.
        CoursesTestSupport.advance(Duration.ofSeconds(3));
        assertTrue("position ticks on: " + position[0], position[0] >= 2);

        // pasuePlay must both call the listener's onPause and set the status to PASUE; both are
        // checked.
        PrirevioScreenPlayManager.getInstance().pasuePlay();
        CoursesTestSupport.await("paused", () -> paused[0]);
        assertEquals(PrirevioScreenPlayManager.PASUE, PrirevioScreenPlayManager.getInstance().getPlayStatus());
        // Ends the device search that refresh started.
        presenter.stopSearch();
    }

    /**
     * Covers a connect that the search screen outlives only briefly: the presenter is destroyed
     * before the TV answers.
     */
    @Test
    public void aTelevisionThatAnswersAfterTheSearchIsLeftStillGetsTheLesson() {
        System.setProperty(LelinkSourceSDK.DEVICES_PROPERTY, "客厅电视@192.168.1.20");
        Application app = RuntimeEnvironment.getApplication();

        final List<LelinkServiceInfo> found = new ArrayList<>();
        SearchDevicePresenter presenter = new SearchDevicePresenter(new SearchDeviceView() {
            @Override
            public void upDeviceData(List<LelinkServiceInfo> devices) {
                found.clear();
                found.addAll(devices);
            }

            @Override
            public void onConnect() {
            }

            @Override
            public void toast(String msg) {
            }
        });
        presenter.initSdk(app);
        CoursesTestSupport.await("the SDK bound", () -> PrirevioScreenPlayManager.getInstance().hasHasBind());
        presenter.refresh(new View(app));
        CoursesTestSupport.await("devices found", () -> !found.isEmpty());

        // No URL is set; the test only checks which list ends up playing.
        PlayInfoBean lesson = new PlayInfoBean();
        lesson.setTitle("第一课");
        lesson.setMediaType(102);
        final PlayerListBean list = new PlayerListBean();
        list.setDatas(Collections.singletonList(lesson));
        list.setPlayPosition(0);
        PrirevioScreenPlayManager.getInstance().setPreListBean(list);

        // The user taps the TV and leaves the search before it answers.
        presenter.connectDevice(found.get(0));
        // onDestory runs right after connectDevice, before any connect callback; the staged list
        // must still be moved once the TV answers.
        presenter.onDestory();
        // An identity check: the very list staged above, not an equal one, must become the playing
        // list.
        CoursesTestSupport.await("the lesson moved to playing",
                () -> PrirevioScreenPlayManager.getInstance().getPlayerListBean() == list);
    }

    @Test
    public void aCoursesLessonIsCastFromItsPlayerAndControlledFromThePhone() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signInNewUser(0);
        long courseId = CoursesTestSupport.newVideoCourse("投屏三讲", 4, 3, 3).get("id").getAsLong();
        System.setProperty(LelinkSourceSDK.DEVICES_PROPERTY, "书房电视@192.168.1.30,阳台电视@192.168.1.31:offline");
        // Wi-Fi keeps the player from first asking about mobile data before it plays.
        CoursesTestSupport.onWifi();
        Application app = RuntimeEnvironment.getApplication();

        // The second lesson plays on the phone; the player's cast button opens the device search.
        CourseDetailV2 detail = CoursesTestSupport.open("zdapp://zhidao/course/detail?courseId=" + courseId);
        ListView catalogue = CoursesTestSupport.catalogue(detail, "投屏三讲 第2讲");
        CoursesTestSupport.row(catalogue, "投屏三讲 第2讲").performClick();
        SuperPlayerView player = detail.findViewById(R.id.cdv2_player);
        CoursesTestSupport.await("the lesson playing", player::isPlaying);
        CoursesTestSupport.findText(CoursesTestSupport.controller(player), "投屏").performClick();
        // peek leaves the intent queued, so the getNextStartedActivity call after it can still
        // read and check it.
        CoursesTestSupport.await("the device search", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchMonitorActivity.class.getName(), search.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the search is built
        // from the captured intent.
        SearchMonitorActivity monitor = Robolectric.buildActivity(SearchMonitorActivity.class, search).setup().get();
        RecyclerView devices = monitor.findViewById(R.id.list);
        // Both TVs are listed, the offline one included; only tapping it shows that it does not
        // answer.
        CoursesTestSupport.await("the TVs", () -> devices.getAdapter().getItemCount() == 2);

        // The TV that does not answer: nothing opens, the search stays.
        tapDevice(devices, "阳台电视");
        // After a second of simulated time nothing has started and the search is still open, so
        // the tap on the silent TV changed nothing.
        CoursesTestSupport.advance(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(monitor.isFinishing());

        tapDevice(devices, "书房电视");
        CoursesTestSupport.await("the remote control", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent control = shadowOf(app).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), control.getComponent().getClassName());
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class, control).setup().get();
        TextView title = remote.findViewById(R.id.tv_title);
        TextView progress = remote.findViewById(R.id.tv_progress);
        assertEquals("投屏三讲 第2讲", title.getText().toString());
        // The cast picks up where the phone was, at 00:01 of the 3-second lesson; one more second
        // gives 00:02.
        CoursesTestSupport.await("the TV playing", () -> "00:01 / 00:03".contentEquals(progress.getText()));
        CoursesTestSupport.advance(Duration.ofSeconds(1));
        assertEquals("00:02 / 00:03", progress.getText().toString());

        // A pause pauses: the same lesson stays, its time stands.
        remote.findViewById(R.id.img_play).performClick();
        // Two seconds pass while paused; had play gone on, the lesson would have ended and the
        // title changed.
        CoursesTestSupport.advance(Duration.ofSeconds(2));
        assertEquals(PrirevioScreenPlayManager.PASUE, PrirevioScreenPlayManager.getInstance().getPlayStatus());
        assertEquals("投屏三讲 第2讲", title.getText().toString());
        assertEquals("00:02 / 00:03", progress.getText().toString());

        // Resumed, the lesson ends and the TV goes on to the next one.
        remote.findViewById(R.id.img_play).performClick();
        // From 00:02 the remaining second ends lecture 2, and the manager goes on to lecture 3,
        // which the same remote then shows from 00:01.
        CoursesTestSupport.await("the next lesson", () -> "投屏三讲 第3讲".contentEquals(title.getText()));
        CoursesTestSupport.await("the next lesson playing", () -> "00:01 / 00:03".contentEquals(progress.getText()));
        // Closes the cast at the end of the test.
        remote.findViewById(R.id.img_close_play).performClick();
    }

    @Test
    public void aLivesReplayIsCastFromItsDetail() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        System.setProperty(LelinkSourceSDK.DEVICES_PROPERTY, "会议室电视@192.168.1.40");
        CoursesTestSupport.onWifi();
        Application app = RuntimeEnvironment.getApplication();
        // The expected remote title is read from live 502 in the store, so the check follows the
        // seeded data.
        String replay = CoursesTestSupport.backend().store().byId("courseLives", 502).get("title").getAsString();

        LiveCourseDetailV2 detail = CoursesTestSupport.open("zdapp://zhidao/liveCourse/detail?courseId=502");
        // The cover's cast button is awaited until visible, since it shows only after the detail
        // has loaded.
        CoursesTestSupport.await("the cast button", () -> detail.findViewById(R.id.cover_tv_screen).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.cover_tv_screen).performClick();
        CoursesTestSupport.await("the device search", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchMonitorActivity.class.getName(), search.getComponent().getClassName());
        SearchMonitorActivity monitor = Robolectric.buildActivity(SearchMonitorActivity.class, search).setup().get();
        RecyclerView devices = monitor.findViewById(R.id.list);
        CoursesTestSupport.await("the TV", () -> devices.getAdapter().getItemCount() == 1);

        tapDevice(devices, "会议室电视");
        CoursesTestSupport.await("the remote control", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent control = shadowOf(app).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), control.getComponent().getClassName());
        // The controller is kept so that the remote can be paused, stopped and destroyed after the
        // cast is closed.
        ActivityController<RemoteControlActivity> remote = Robolectric.buildActivity(RemoteControlActivity.class, control).setup();
        assertEquals(replay, ((TextView) remote.get().findViewById(R.id.tv_title)).getText().toString());
        remote.get().findViewById(R.id.img_close_play).performClick();
        remote.pause().stop().destroy();
    }

    /** Taps the device's row in the search list, as laid out on the screen. */
    private static void tapDevice(RecyclerView devices, String name) {
        // A RecyclerView binds rows only when laid out, so each position is scrolled to and the
        // list is measured and laid out at 1080x1920 before its holder is looked up.
        for (int i = 0; i < devices.getAdapter().getItemCount(); i++) {
            devices.scrollToPosition(i);
            devices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            devices.layout(0, 0, 1080, 1920);
            // null when that position still has no bound row; it is skipped.
            RecyclerView.ViewHolder holder = devices.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                TextView text = holder.itemView.findViewById(R.id.tv_device_info);
                // contains, because the row's text can hold more than the device name.
                if (text.getText().toString().contains(name)) {
                    text.performClick();
                    return;
                }
            }
        }
        // Reached only when no bound row carries the name, which fails the test.
        throw new AssertionError("no device " + name);
    }
}

/*
 * Plays lessons through SuperPlayerView. The first test uses a bare host and hand-built
 * definitions pointing at the backend's media; the others use CourseDetailV2, where catalogue taps
 * start lessons. Reaching a lesson's end makes VideoWatchTracker store a done record in
 * courseStudies, which done() looks up. passDoneGuard clears the tracker's lastReport before each
 * lesson, because the simulated lessons end within moments of real time. Connectivity is set
 * through the ConnectivityManager shadow, since the player checks the network type before it
 * plays.
 */
package parts.courses;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.google.gson.JsonObject;
import com.tencent.liteav.play.SuperPlayerView;
import com.tencent.liteav.play.controller.TCVodControllerBase;
import com.tencent.liteav.play.view.TCVideoQulity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.course.VideoWatchTracker;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching a lesson: the course player is given the lesson's definitions (the addresses the backend serves
 * for the lesson's media) and plays the default one: it starts, its time runs on, it pauses when asked. On a
 * course's detail, lessons tapped in the catalogue play with the player's controller bar, and each one played
 * to its end is stored as done with where the learner stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLessonTest {

    @Test
    public void theFirstLessonOfACoursePlays() {
        Backend backend = CoursesTestSupport.backend();
        // Lesson 10111 is seeded; its fileId names the media, and courseMedia holds that media's
        // duration in seconds.
        JsonObject lesson = backend.store().byId("courseLessons", 10111);
        long fileId = lesson.get("fileId").getAsLong();
        int seconds = backend.store().byId("courseMedia", fileId).get("duration").getAsInt();

        // Three definitions, FLU, SD and HD, all pointing at the same media file, with index
        // following the array order.
        ArrayList<TCVideoQulity> qualities = new ArrayList<>();
        String[] names = {"FLU", "SD", "HD"};
        for (int i = 0; i < names.length; i++) {
            TCVideoQulity quality = new TCVideoQulity();
            quality.index = i;
            quality.name = names[i];
            quality.title = names[i];
            quality.url = backend.baseUrl() + "/mooc/server/media/" + fileId + ".wav";
            qualities.add(quality);
        }

        // On Wi-Fi (on a mobile network the player first asks whether to go on).
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_WIFI network, so the player starts without the mobile-data prompt.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // A bare Activity hosts the player, so this test depends on no course screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperPlayerView player = new SuperPlayerView(activity);
        activity.setContentView(player);
        Bundle params = new Bundle();
        params.putString("title", lesson.get("name").getAsString());
        // startTime 0 plays from the beginning.
        params.putInt("startTime", 0);
        player.startPlay(qualities, params);
        CoursesTestSupport.await("playing", player::isPlaying);
        // The player's duration must match the stored seconds to within half a second.
        assertEquals(seconds, player.getDuration(), 0.5f);

        CoursesTestSupport.advance(Duration.ofSeconds(3));
        // After 3 s of advanced time the position must be at least 2 s, which leaves slack for
        // start-up.
        assertTrue("time runs on: " + player.getCurrentPlaybackTime(), player.getCurrentPlaybackTime() >= 2f);

        player.playerPause();
        assertFalse(player.isPlaying());
    }

    @Test
    public void lessonsPlayedToTheirEndAreStoredAsDone() {
        Backend backend = CoursesTestSupport.backend();
        long userId = CoursesTestSupport.signInNewUser(0).get("id").getAsLong();
        JsonObject course = CoursesTestSupport.newVideoCourse("看完两讲", 3, 4);
        long courseId = course.get("id").getAsLong();
        // The course's lessons in store order; get(0) and get(1) are expected to be lectures 1 and
        // 2.
        List<JsonObject> lessons = backend.store().where("courseLessons", "courseId", courseId);
        CoursesTestSupport.onWifi();

        CourseDetailV2 activity = CoursesTestSupport.open("zdapp://zhidao/course/detail?courseId=" + courseId);
        SuperPlayerView player = activity.findViewById(R.id.cdv2_player);
        ListView catalogue = CoursesTestSupport.catalogue(activity, "看完两讲 第1讲");

        // Cleared before each lesson so that its done report is not dropped by the tracker's
        // wall-clock guard.
        passDoneGuard();
        CoursesTestSupport.row(catalogue, "看完两讲 第1讲").performClick();
        CoursesTestSupport.await("the first lesson playing", player::isPlaying);
        // Once the lesson began the controller bar shows (with the cast button); a tap on the player's
        // controller hides it and another brings it back.
        TCVodControllerBase controller = CoursesTestSupport.controller(player);
        assertTrue(CoursesTestSupport.shows(controller, "暂停"));
        assertTrue(CoursesTestSupport.shows(controller, "投屏"));
        // The first tap hides the bar and the second brings it back; "暂停" is the marker checked
        // each time.
        controller.performClick();
        assertFalse(CoursesTestSupport.shows(controller, "暂停"));
        controller.performClick();
        assertTrue(CoursesTestSupport.shows(controller, "暂停"));
        // 暂停 pauses the lesson and 播放 goes on with it.
        CoursesTestSupport.findText(controller, "暂停").performClick();
        assertFalse(player.isPlaying());
        CoursesTestSupport.findText(controller, "播放").performClick();
        CoursesTestSupport.await("the lesson going on", player::isPlaying);

        // Four seconds of simulated time carry lecture 1 to its end; its record is then awaited,
        // since the report is sent asynchronously.
        CoursesTestSupport.advance(Duration.ofSeconds(4));
        CoursesTestSupport.await("the first lesson done", () -> done(backend, userId, lessons.get(0)));
        passDoneGuard();
        CoursesTestSupport.row(catalogue, "看完两讲 第2讲").performClick();
        CoursesTestSupport.await("the second lesson playing", player::isPlaying);
        // Five seconds for lecture 2, which is then awaited in the same way.
        CoursesTestSupport.advance(Duration.ofSeconds(5));
        CoursesTestSupport.await("the second lesson done", () -> done(backend, userId, lessons.get(1)));

        // Opened again, the catalogue shows both lessons learnt.
        CourseDetailV2 again = CoursesTestSupport.open("zdapp://zhidao/course/detail?courseId=" + courseId);
        // A fresh detail loads the catalogue from the backend, so its "已学完" marks come from the
        // stored studies.
        ListView shown = CoursesTestSupport.catalogue(again, "看完两讲 第2讲");
        // Exactly two rows may be marked, one for each lesson played to its end.
        CoursesTestSupport.await("both lessons learnt", () -> CoursesTestSupport.texts(shown).stream()
                .filter(t -> t.contains("已学完")).count() == 2);
    }

    @Test
    public void onMobileDataTheNextLessonPlaysOnceTheLearnerGoesOn() {
        CoursesTestSupport.signInNewUser(0);
        long courseId = CoursesTestSupport.newVideoCourse("流量续播", 20, 7).get("id").getAsLong();
        // Wi-Fi at first, so lecture 1 plays as soon as it is tapped.
        CoursesTestSupport.onWifi();
        CourseDetailV2 activity = CoursesTestSupport.open("zdapp://zhidao/course/detail?courseId=" + courseId);
        SuperPlayerView player = activity.findViewById(R.id.cdv2_player);
        ListView catalogue = CoursesTestSupport.catalogue(activity, "流量续播 第1讲");
        CoursesTestSupport.row(catalogue, "流量续播 第1讲").performClick();
        CoursesTestSupport.await("the first lesson playing", player::isPlaying);

        // Off Wi-Fi, the next lesson tapped first asks whether to go on over mobile data.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Switched to TYPE_MOBILE while lecture 1 plays; the prompt comes only with the next tap.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        CoursesTestSupport.row(catalogue, "流量续播 第2讲").performClick();
        CoursesTestSupport.await("the data prompt", () -> CoursesTestSupport.findText(player, "继续播放") != null);
        // "继续播放" is the player's own prompt button; tapping it lets lecture 2 start.
        CoursesTestSupport.findText(player, "继续播放").performClick();
        CoursesTestSupport.await("the second lesson playing", player::isPlaying);
        assertEquals(7, player.getDuration(), 0.5f);
    }

    /** The tracker drops a "done" within 800 ms (wall clock) of the last one, as no real lesson ends that soon. */
    private static void passDoneGuard() {
        // lastReport is set by reflection on the tracker singleton; 0 puts the last report far in
        // the past, so the next done passes the guard.
        ReflectionHelpers.setField(VideoWatchTracker.getInstance(), "lastReport", 0L);
    }

    /** The learner's record of the lesson: done, stopped at its end. */
    private static boolean done(Backend backend, long userId, JsonObject lesson) {
        // Matches a courseStudies record for this learner and lesson that is done and whose
        // progress equals the lesson's time, that is, stopped at its end.
        return !backend.store().filter("courseStudies", s -> s.get("userId").getAsLong() == userId
                && s.get("resourceId").getAsLong() == lesson.get("id").getAsLong() && s.get("done").getAsBoolean()
                && s.get("progress").getAsInt() == lesson.get("time").getAsInt()).isEmpty();
    }
}

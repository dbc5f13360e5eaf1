/*
 * Plays audio lessons in process and checks the player, its play list and its media keys. Each
 * test drops the process-wide AudioPlayManager, builds a PlayService and makes binding to it
 * return that service's binder, and registers ShadowMediaPlayer info for the lesson files the
 * backend serves, so the player can prepare and play them. The study page's play button or
 * onItemSelected starts playback; pressMediaKey then hands key events straight to the player's own
 * receiver. The @After method stops any player left over, so no playback carries into the next
 * test.
 */
package parts.courses;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.media.activity.PlayerActivity;
import com.cydetec.zhidao.media.service.PlayService;
import com.cydetec.zhidao.module.course.activity.AudioStudyListActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.audio2.AudioPlayManager;
import app.share.ClickUtil;
import parts.OwnScreens;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Listening to an audio course: the study page's play button plays the first lesson through the play
 * service and opens the player screen, whose play list shows each lesson's length; the media keys (to the
 * receiver that the player registers) pause it and go on to the next lesson in the play order.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    /** A media key as the system hands it to the receiver that the player registered while it plays. */
    private static void pressMediaKey(Application app, AudioPlayManager player, int keyCode) {
        // An ACTION_UP key event is what the receiver reads from the broadcast's key extra.
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON);
        key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // The receiver is read from the player's private field and called directly, so only the
        // player's receiver sees the key.
        BroadcastReceiver receiver = ReflectionHelpers.getField(player, "headsetReceiver");
        receiver.onReceive(app, key);
        // Runs whatever the receiver posted to the main looper before the caller asserts.
        CoursesTestSupport.idleMainLooper();
    }

    @Test
    public void theFirstLessonPlaysAndTheKeysControlIt() {
        Backend backend = CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The player is one per process; this test's process starts without one.
        ReflectionHelpers.setStaticField(AudioPlayManager.class, "instance", null);

        // The system's part: binding to the play service, and the device's decoder, which knows each
        // lesson's length (the backend serves the media as WAVE files of the record's seconds).
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        // Binding to PlayService now returns this service's binder in process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                service.onBind(new Intent(app, PlayService.class)));
        // Course 301's lessons each get media info: the record's seconds times 1000 as the length
        // in milliseconds and a preparation delay of 10 ms; the URL is built as the app requests
        // it, so ShadowMediaPlayer has info for the file it is asked to play.
        for (JsonObject lesson : backend.store().where("courseAudioLessons", "courseId", 301)) {
            long fileId = lesson.get("fileId").getAsLong();
            long seconds = backend.store().byId("courseMedia", fileId).get("duration").getAsLong();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.baseUrl() + "/mooc/server/media/" + fileId + ".wav"),
                    new ShadowMediaPlayer.MediaInfo((int) seconds * 1000, 10));
        }

        AudioStudyListActivity activity = CoursesTestSupport.open("zdapp://zhidao/audioCourse/study?courseId=301");
        // The play button is tapped only after the course detail has loaded into the activity.
        CoursesTestSupport.await("the course", () -> ReflectionHelpers.getField(activity, "courseDetail") != null);
        View play = activity.findViewById(R.id.alh_action);
        play.performClick();

        // Taken after the click, so this is the player the click created.
        AudioPlayManager player = AudioPlayManager.getInstance();
        CoursesTestSupport.await("the first lesson playing", player::isPlaying);
        assertEquals("什么是好房源", player.getCurrentSong().getTitle());

        // The play click started the player screen; that intent builds it.
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Zeroes the time ClickUtil keeps between taps, so the next tap is not judged against the
        // play button's.
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        screen.findViewById(R.id.media_list_tv).performClick();
        Dialog playList = OwnScreens.dialogOver(screen);
        assertTrue(playList != null && playList.isShowing());
        ListView rows = playList.findViewById(R.id.funclist_lv);
        CoursesTestSupport.texts(rows);
        TextView length = CoursesTestSupport.row(rows, "什么是好房源").findViewById(R.id.audio_total_time);
        // The first lesson's media lasts six seconds, shown as minutes and seconds.
        assertEquals("00:06", length.getText().toString());
        playList.dismiss();

        pressMediaKey(app, player, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // Play/pause on a playing lesson pauses it.
        assertTrue(player.isPlayerPaused());

        // Next moves to the second lesson in the course's play order.
        pressMediaKey(app, player, KeyEvent.KEYCODE_MEDIA_NEXT);
        CoursesTestSupport.await("the next lesson playing", player::isPlaying);
        assertEquals("客户从哪里来", player.getCurrentSong().getTitle());
    }

    @Test
    public void whereALessonStoppedIsShownOnTheStudyList() {
        Backend backend = CoursesTestSupport.backend();
        long userId = CoursesTestSupport.signInNewUser(0).get("id").getAsLong();
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AudioPlayManager.class, "instance", null);
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                service.onBind(new Intent(app, PlayService.class)));
        // Only the first lesson's file is registered, at 6000 ms, as only it is played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.baseUrl() + "/mooc/server/media/9101.wav"),
                new ShadowMediaPlayer.MediaInfo(6000, 10));

        AudioStudyListActivity activity = CoursesTestSupport.open("zdapp://zhidao/audioCourse/study?courseId=301");
        CoursesTestSupport.await("the course", () -> ReflectionHelpers.getField(activity, "courseDetail") != null);
        activity.findViewById(R.id.alh_action).performClick();
        AudioPlayManager player = AudioPlayManager.getInstance();
        CoursesTestSupport.await("the first lesson playing", player::isPlaying);
        // three of its six seconds are heard, then it is paused: the player keeps where it stopped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pressMediaKey(app, player, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // Pausing stores one study record of lesson 30111 for this learner; exactly one is
        // expected.
        CoursesTestSupport.await("the stored breakpoint", () -> backend.store().filter("courseStudies",
                st -> st.get("userId").getAsLong() == userId && st.get("resourceId").getAsLong() == 30111).size() == 1);

        AudioStudyListActivity again = CoursesTestSupport.open("zdapp://zhidao/audioCourse/study?courseId=301");
        View page = again.getWindow().getDecorView();
        // A fresh study page reads that record: 3 of 6 seconds shows as 50%.
        CoursesTestSupport.await("the lesson's progress", () -> CoursesTestSupport.shows(page, "已学50%"));
    }

    @Test
    public void aLessonTappedAfterOnePlayedAloneJoinsTheCoursesQueue() {
        Backend backend = CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AudioPlayManager.class, "instance", null);
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                service.onBind(new Intent(app, PlayService.class)));
        for (JsonObject lesson : backend.store().where("courseAudioLessons", "courseId", 301)) {
            long fileId = lesson.get("fileId").getAsLong();
            long seconds = backend.store().byId("courseMedia", fileId).get("duration").getAsLong();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.baseUrl() + "/mooc/server/media/" + fileId + ".wav"),
                    new ShadowMediaPlayer.MediaInfo((int) seconds * 1000, 10));
        }

        AudioStudyListActivity activity = CoursesTestSupport.open("zdapp://zhidao/audioCourse/study?courseId=301");
        CoursesTestSupport.await("the course", () -> ReflectionHelpers.getField(activity, "courseDetail") != null);
        // the one section's first lesson played on its own, as a trial lesson is
        activity.onItemSelected(3011, 30111, true);
        AudioPlayManager player = AudioPlayManager.getInstance();
        CoursesTestSupport.await("the first lesson playing", player::isPlaying);
        // Played alone, the queue holds only that lesson.
        assertEquals(1, player.getPlayList().size());

        // The same call with false puts the whole course in the queue and plays the tapped lesson.
        activity.onItemSelected(3011, 30112, false);
        CoursesTestSupport.await("the second lesson playing",
                () -> player.isPlaying() && "客户从哪里来".equals(player.getCurrentSong().getTitle()));
        // Course 301's three lessons are now queued.
        assertEquals(3, player.getPlayList().size());
    }

    @Test
    public void aMediaButtonWithoutAKeyLeavesTheLessonPlaying() {
        Backend backend = CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AudioPlayManager.class, "instance", null);
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                service.onBind(new Intent(app, PlayService.class)));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.baseUrl() + "/mooc/server/media/9101.wav"),
                new ShadowMediaPlayer.MediaInfo(6000, 10));

        AudioStudyListActivity activity = CoursesTestSupport.open("zdapp://zhidao/audioCourse/study?courseId=301");
        CoursesTestSupport.await("the course", () -> ReflectionHelpers.getField(activity, "courseDetail") != null);
        activity.findViewById(R.id.alh_action).performClick();
        AudioPlayManager player = AudioPlayManager.getInstance();
        CoursesTestSupport.await("the first lesson playing", player::isPlaying);

        // a media-button broadcast whose extras name only its sender, with no key in them
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_PACKAGE_NAME, "com.android.bluetooth"));
        CoursesTestSupport.idleMainLooper();
        // With no key to act on, playback must go on.
        assertTrue(player.isPlaying());
    }

    /** Stops the player in this test's process and leaves none for the tests that follow. */
    @After
    public void stopThePlayer() {
        // Read reflectively so getInstance cannot create a player just to stop it.
        Object player = ReflectionHelpers.getStaticField(AudioPlayManager.class, "instance");
        if (player != null) {
            ((AudioPlayManager) player).stopPlayback();
            ReflectionHelpers.setStaticField(AudioPlayManager.class, "instance", null);
        }
    }
}

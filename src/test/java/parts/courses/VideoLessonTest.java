package parts.courses;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.tencent.liteav.play.SuperPlayerView;
import com.tencent.liteav.play.view.TCVideoQulity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching a lesson: the course player is given the lesson's definitions (the addresses the backend serves
 * for the lesson's media) and plays the default one: it starts, its time runs on, it pauses when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLessonTest {

    @Test
    public void theFirstLessonOfACoursePlays() {
        Backend backend = CoursesTestSupport.backend();
        JsonObject lesson = backend.store().byId("courseLessons", 10111);
        long fileId = lesson.get("fileId").getAsLong();
        int seconds = backend.store().byId("courseMedia", fileId).get("duration").getAsInt();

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
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperPlayerView player = new SuperPlayerView(activity);
        activity.setContentView(player);
        Bundle params = new Bundle();
        params.putString("title", lesson.get("name").getAsString());
        params.putInt("startTime", 0);
        player.startPlay(qualities, params);
        CoursesTestSupport.await("playing", player::isPlaying);
        assertEquals(seconds, player.getDuration(), 0.5f);

        CoursesTestSupport.advance(Duration.ofSeconds(3));
        assertTrue("time runs on: " + player.getCurrentPlaybackTime(), player.getCurrentPlaybackTime() >= 2f);

        player.playerPause();
        assertFalse(player.isPlaying());
    }
}

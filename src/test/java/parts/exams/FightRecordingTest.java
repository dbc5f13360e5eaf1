package parts.exams;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.fight.item.AudioAnswerInfo;
import com.cydetec.zhidao.module.fight.view.ExaminationBottomAudioView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import parts.OwnScreens;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/**
 * Recorded answers of a fight: answering each question on the fight screen (opened from its guide, as the route
 * zdapp://zhidao/exam/guide does), the upload of each recording and the submission that the stand-in stores; and
 * the fight module's download task as its test screen (AudioTestActivity) starts it, played once fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class FightRecordingTest extends ExamsTestSupport {

    private static final long USER = 1002;

    /** The recorder's clock: its ticks (one a second) come when the test moves it on. */
    private final TestScheduler recorderClock = new TestScheduler();

    @Before
    public void signInSecondLearner() throws Exception {
        // user 1002 has no attempt at fight 801
        signIn("13800000002", "xyz67890");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void dropAttempts() {
        RxJavaHooks.setOnComputationScheduler(null);
        RxJavaHooks.setOnNewThreadScheduler(null);
        ShadowChoreographer.setPaused(false);
        backend.store().remove("fightRecords", r -> r.get("userId").getAsLong() == USER);
    }

    /**
     * A tap, after the answer bar's 800 ms guard against double taps (it reads the wall clock). The main looper
     * runs on for a bounded time only: a recording answer pulses without end.
     */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(850);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Records an answer of the given length (in the recorder's ticks) to the question shown, as the microphone writes it. */
    private void record(Activity fight, int seconds, byte[] sound) throws Exception {
        ExaminationBottomAudioView bar = fight.findViewById(R.id.examination_bottom_audio);
        View recordButton = bar.findViewById(R.id.audio_record_view);
        tap(recordButton);
        recorderClock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        tap(recordButton);
        AudioAnswerInfo answer = bar.getCurrentAudioAnswer();
        if (answer != null) {
            File recording = new File(answer.getLocalFilePath());
            recording.getParentFile().mkdirs();
            Files.write(recording.toPath(), sound);
        }
    }

    /**
     * The recording runs where it is started, on the recorder's clock; frames come only as the main looper's clock
     * moves on (a recording answer pulses without end).
     */
    private void recorderOnTheTestsClock() {
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(s -> recorderClock);
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the view's animation (the answer bar slides away or back) to its end, as the device's frames would. */
    private static void finishAnimation(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            Transformation frame = new Transformation();
            long now = AnimationUtils.currentAnimationTimeMillis();
            animation.getTransformation(now, frame);
            animation.getTransformation(now + animation.getDuration() + 1, frame);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void recordedAnswersAreUploadedAndSubmittedAfterTheLastQuestion() throws Exception {
        recorderOnTheTestsClock();

        Activity guide = open("zdapp://zhidao/exam/guide?fightId=801");
        waitForText(guide, "李女士");
        Activity fight = follow(guide, "text_start");
        assertEquals("ExaminationActivity", fight.getClass().getSimpleName());
        waitForText(fight, "客户对房源价格有顾虑");
        View next = fight.findViewById(R.id.layout_next);

        byte[] first = "first answer".getBytes(StandardCharsets.UTF_8);
        byte[] second = "second answer".getBytes(StandardCharsets.UTF_8);
        record(fight, 5, first);
        // next: the first answer is uploaded while the second question is asked
        tap(next);
        waitUntil("the first recording stored", () -> backend.store().filter("fightUploads",
                u -> u.get("userId").getAsLong() == USER && u.has("bytes")
                        && Base64.getDecoder().decode(u.get("bytes").getAsString()).length == first.length).size() > 0);
        // the bar slides away, the next question is marked asked after 1.5 s and the bar slides back
        View bar = fight.findViewById(R.id.examination_bottom_audio);
        finishAnimation(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        finishAnimation(bar);

        record(fight, 4, second);
        tap(next);
        Dialog finish = OwnScreens.dialogOver(fight);
        assertNotNull("the finish dialog", finish);
        finish.findViewById(R.id.tv_confirm).performClick();

        Intent[] done = new Intent[1];
        waitUntil("the submit's success page", () -> (done[0] = shadowOf(fight).getNextStartedActivity()) != null);
        assertEquals("com.cydetec.zhidao.module.fight.activity.SubmitSuccessActivity", done[0].getComponent().getClassName());
        assertTrue(fight.isFinishing());

        List<JsonObject> attempts = backend.store().filter("fightRecords",
                r -> r.get("userId").getAsLong() == USER && r.get("fightId").getAsLong() == 801);
        assertEquals(1, attempts.size());
        JsonArray answers = attempts.get(0).getAsJsonArray("answers");
        assertEquals(2, answers.size());
        byte[][] sounds = {first, second};
        long[] questions = {8011, 8012};
        int[] seconds = {5, 4};
        for (int i = 0; i < 2; i++) {
            JsonObject answer = answers.get(i).getAsJsonObject();
            assertEquals(questions[i], answer.get("questionId").getAsLong());
            // the recorder's last tick (counted from 0) plus one: its length in seconds
            assertEquals(seconds[i], answer.get("duration").getAsInt());
            JsonObject upload = backend.store().find("fightUploads", "fileId", answer.get("fileId").getAsString());
            assertArrayEquals(sounds[i], Base64.getDecoder().decode(upload.get("bytes").getAsString()));
        }
    }

    @Test
    public void shortRecordingIsDroppedAndNothingIsUploaded() throws Exception {
        recorderOnTheTestsClock();
        int uploads = backend.store().all("fightUploads").size();

        Activity guide = open("zdapp://zhidao/exam/guide?fightId=801");
        waitForText(guide, "李女士");
        Activity fight = follow(guide, "text_start");
        View next = fight.findViewById(R.id.layout_next);

        // two ticks: less than the three seconds that an answer needs; the answer is dropped and next is not offered
        record(fight, 2, "too short".getBytes(StandardCharsets.UTF_8));
        assertNull(((ExaminationBottomAudioView) fight.findViewById(R.id.examination_bottom_audio)).getCurrentAudioAnswer());
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("录音时间过短，请重新录制"));
        assertTrue(next.getVisibility() != View.VISIBLE);
        waitUntil("idle", () -> true);
        assertEquals(uploads, backend.store().all("fightUploads").size());
        assertFalse(fight.isFinishing());
    }

    @Test
    public void audioTestScreenDownloadsTheSampleAndPlaysIt() throws Exception {
        // filled on the player's thread, read on the test's
        List<DataSource> played = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // the device's storage, whose free space the download checks first
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tmp/123.aac");
        target.delete();

        // a debug screen that the manifest declares and nothing links to
        Activity screen = start("com.cydetec.zhidao.module.fight.activity.AudioTestActivity", new Intent());
        screen.findViewById(R.id.btn_start).performClick();
        waitUntil("the sample downloaded and handed to the player", () -> !played.isEmpty());

        byte[] sample = Base64.getDecoder().decode(backend.store().find("fightAudios", "name", "sample.aac").get("bytes").getAsString());
        assertArrayEquals(sample, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void audioTestScreenPlaysTheFetchedSampleAgainOnPlay() throws Exception {
        List<DataSource> played = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "tmp/123.aac").delete();

        Activity screen = start("com.cydetec.zhidao.module.fight.activity.AudioTestActivity", new Intent());
        screen.findViewById(R.id.btn_start).performClick();
        waitUntil("the sample downloaded and handed to the player", () -> !played.isEmpty());

        // the play button plays the fetched file once more
        screen.findViewById(R.id.btn_play).performClick();
        waitUntil("the sample handed to the player again", () -> played.size() == 2);
    }
}

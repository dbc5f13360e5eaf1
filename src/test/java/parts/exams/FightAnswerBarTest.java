/*
 * Drives the fight answer bar directly inside a bare Robolectric activity. A listener logs every
 * callback as a short label and keeps any answer passed with it, so assertions can read the latest
 * call and the latest answer. The single test walks the bar through record, stop, play, stop
 * playing, next, reset and record again, then the finish dialog after the last question. Each tap
 * sleeps past the bar's double-tap guard and then drains the main looper, so the callbacks are
 * logged in order before each check.
 */
package parts.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.fight.item.AudioAnswerInfo;
import com.cydetec.zhidao.bean.fight.item.QuestionInfo;
import com.cydetec.zhidao.module.fight.state.AudioState;
import com.cydetec.zhidao.module.fight.view.ExaminationBottomAudioView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.audio.callback.AudioAnswerListener;
import parts.OwnScreens;

/**
 * The fight's answer bar (ExaminationBottomAudioView with its record button), as the fight screen uses it: a tap
 * records an answer to the current question, the other controls are dead while recording, a second tap stops,
 * then taps play back the answer; "next" hands the answer on for upload with the next question; on the last
 * question the finish dialog hands the last answer to the screen to submit. Reset drops the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FightAnswerBarTest {

    /** What the bar tells the fight screen, in order. */
    private final List<String> calls = new ArrayList<>();
    /**
     * Answers that came with the callbacks. Entries line up in time with calls but not by index:
     * release and stopPlay add a call without an answer, so lastAnswer means the most recent
     * callback that carried one.
     */
    private final List<AudioAnswerInfo> answers = new ArrayList<>();

    /**
     * The labels are this test's reading of each callback on the bar; for example, onAnswerPlay is
     * logged as "record <id>". Assertions compare against these strings, so renaming a label means
     * changing the expected strings below.
     */
    private final AudioAnswerListener screen = new AudioAnswerListener() {
        @Override
        public void onAnswerStart(AudioAnswerInfo answer) {
            calls.add("submit");
            answers.add(answer);
        }

        @Override
        public void onAnswerPlay(AudioAnswerInfo answer, QuestionInfo question) {
            calls.add("record " + question.getId());
            answers.add(answer);
        }

        @Override
        public void onAnswerProgress(AudioAnswerInfo answer, QuestionInfo question, int position) {
            calls.add("question " + question.getId() + " at " + position);
            answers.add(answer);
        }

        @Override
        public void onAnswerStop(AudioAnswerInfo answer) {
            calls.add("drop");
            answers.add(answer);
        }

        @Override
        public void release() {
            calls.add("recorded");
        }

        @Override
        public void stopPlay() {
            calls.add("stop playing");
        }

        @Override
        public void onAnswerSelected(AudioAnswerInfo answer) {
            calls.add("play");
            answers.add(answer);
        }
    };

    /** A tap, after the app's 800 ms guard against double taps (it reads the wall clock). */
    private static void tap(View view) throws InterruptedException {
        // 850 ms is 50 ms past the 800 ms guard. The guard reads the wall clock, not the looper's
        // clock, so a real sleep is required. Below 800 ms, taps would be silently ignored.
        Thread.sleep(850);
        view.performClick();
        // Runs everything posted to the main looper, so the click's callback is already in calls
        // when the next assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastCall() {
        // Throws IndexOutOfBoundsException if nothing has been logged yet. The test only calls it
        // after a callback.
        return calls.get(calls.size() - 1);
    }

    private AudioAnswerInfo lastAnswer() {
        return answers.get(answers.size() - 1);
    }

    @Test
    public void recordStopPlayThenNextHandsTheAnswerOnAndTheLastQuestionSubmits() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Built in code with null attributes rather than inflated from a layout, then made the
        // activity's whole content.
        ExaminationBottomAudioView bar = new ExaminationBottomAudioView(host, null);
        host.setContentView(bar);
        bar.setOnBottomAudioAction(screen);
        List<QuestionInfo> questions = new ArrayList<>();
        questions.add(new QuestionInfo(11, "请介绍这套房源", 60));
        questions.add(new QuestionInfo(12, "客户嫌贵怎么办", 30));
        // Setting the questions already announces the first one at position 0, seen as "question
        // 11 at 0".
        bar.setQuestions(questions);
        assertEquals("question 11 at 0", lastCall());

        View record = bar.findViewById(R.id.audio_record_view);
        View reset = bar.findViewById(R.id.text_reset);
        View next = bar.findViewById(R.id.layout_next);

        // recording the first answer; reset and next do nothing meanwhile
        tap(record);
        assertEquals("record 11", lastCall());
        AudioAnswerInfo first = lastAnswer();
        assertEquals(11, first.getQuestionId());
        assertEquals(AudioState.RECORDING, first.getState());
        assertEquals("正在录音，再次按键，停止录音", ((TextView) bar.findViewById(R.id.text_audio_tips)).getText().toString());
        // Snapshot of the call count. If next or reset reacted while recording, the count would
        // grow.
        int before = calls.size();
        tap(next);
        tap(reset);
        assertEquals(before, calls.size());

        // stop: reset and next are offered; then play and stop playing the answer
        tap(record);
        // A second tap while recording stops the recording, and the bar reports this through
        // release.
        assertEquals("recorded", lastCall());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, reset.getVisibility());
        tap(record);
        assertEquals("play", lastCall());
        // assertSame: playback hands back the very object made when recording started.
        assertSame(first, lastAnswer());
        tap(record);
        assertEquals("stop playing", lastCall());

        // next: the first answer goes to upload with the second question
        tap(next);
        // Positions are zero-based, so the second question is at 1.
        assertEquals("question 12 at 1", lastCall());
        assertSame(first, lastAnswer());
        // The answer handed on with the next question has moved to the UPLOAD state.
        assertEquals(AudioState.UPLOAD, first.getState());

        // the second answer, dropped by reset, then recorded again
        tap(record);
        tap(record);
        // After a record tap and a stop tap, the latest answer is the one onAnswerPlay carried for
        // question 12.
        AudioAnswerInfo dropped = answers.get(answers.size() - 1);
        tap(reset);
        assertEquals("drop", lastCall());
        assertSame(dropped, lastAnswer());
        assertTrue(next.getVisibility() != View.VISIBLE);
        tap(record);
        assertEquals("record 12", lastCall());
        AudioAnswerInfo second = lastAnswer();
        // Recording again after reset creates a new AudioAnswerInfo rather than reusing the
        // dropped one.
        assertTrue(second != dropped);
        tap(record);

        // past the last question: the finish dialog, whose confirm hands the last answer on to be submitted
        tap(next);
        // With no question after 12, next opens a dialog instead of announcing another question.
        Dialog dialog = OwnScreens.dialogOver(host);
        assertNotNull(dialog);
        assertEquals("确定完成闯关吗？", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Clicked directly rather than through tap, so there is no sleep and no looper drain; the
        // submit callback is expected to arrive synchronously.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("submit", lastCall());
        assertSame(second, lastAnswer());
    }
}

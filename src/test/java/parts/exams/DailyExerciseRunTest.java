package parts.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the daily practice, as the plan detail opens it (DailyExerciseActivity with
 * daily_exercise_count): each question answered and confirmed (确定, the stand-in stores it), 下一题, and
 * 提交 after the last, which shows the group's end page with the number of wrong answers that the
 * stand-in counted from what was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyExerciseRunTest extends ExamsTestSupport {

    private static View page(Activity screen) throws Exception {
        View flip = screen.findViewById(R.id.fp_page);
        return (View) flip.getClass().getMethod("getCurPageView").invoke(flip);
    }

    /** The stand-in's question whose title the page shows. */
    private static JsonObject shownQuestion(Activity screen) throws Exception {
        String subject = ((TextView) page(screen).findViewById(R.id.tv_subject)).getText().toString();
        for (JsonObject q : records("learnQuestions")) {
            if (subject.contains(q.get("title").getAsString())) {
                return q;
            }
        }
        throw new AssertionError("no question titled " + subject);
    }

    /** Option positions: the right ones, or a wrong choice that the page accepts. */
    private static List<Integer> choice(JsonObject question, boolean right) {
        List<Integer> rightOnes = new ArrayList<>();
        List<Integer> all = new ArrayList<>();
        int i = 0;
        for (JsonElement item : question.getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("right").getAsBoolean()) {
                rightOnes.add(i);
            }
            all.add(i++);
        }
        if (right) {
            return rightOnes;
        }
        if (question.get("typeCateId").getAsInt() == 2) {
            return rightOnes.size() == all.size() ? all.subList(0, 2) : all;
        }
        for (int p : all) {
            if (!rightOnes.contains(p)) {
                return List.of(p);
            }
        }
        throw new AssertionError();
    }

    /** The action button (debounced by 800 ms of wall time in the app). */
    private static void action(Activity screen) throws InterruptedException {
        Thread.sleep(850);
        screen.findViewById(R.id.tv_action).performClick();
    }

    private static String actionText(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_action)).getText().toString();
    }

    @Test
    public void groupIsAnsweredQuestionByQuestionAndEndsWithTheWrongCount() throws Exception {
        signIn("13800000001", "abc12345");
        Intent extras = new Intent().putExtra("daily_exercise_count", 3);
        Activity screen = start("com.cydetec.zhidao.module.examination.activity.DailyExerciseActivity", extras);
        waitUntil("the first question", () -> {
            try {
                View p = page(screen);
                return p != null && ((TextView) p.findViewById(R.id.tv_subject)).getText().length() > 0;
            } catch (Exception e) {
                return false;
            }
        });

        int answers = records("learnAnswers").size();
        int wrong = 0;
        for (int n = 0; n < 5; n++) {
            JsonObject question = shownQuestion(screen);
            boolean right = n % 2 == 0;   // 1st, 3rd, 5th right; 2nd, 4th wrong
            ViewGroup options = page(screen).findViewById(R.id.ll_questions);
            for (int p : choice(question, right)) {
                options.getChildAt(p).performClick();
            }
            action(screen);   // 确定: checked and sent
            int sent = answers + n + 1;
            waitUntil("answer " + (n + 1) + " stored", () -> records("learnAnswers").size() == sent
                    && !"确定".equals(actionText(screen)));
            JsonObject stored = records("learnAnswers").get(sent - 1);
            assertEquals(question.get("id").getAsLong(), stored.get("questionId").getAsLong());
            assertEquals("question " + question.get("id"), right, stored.get("right").getAsBoolean());
            if (!right) {
                wrong++;
                // the page shows the right answer after a wrong one
                assertEquals(View.VISIBLE, page(screen).findViewById(R.id.lin_right_answer).getVisibility());
            }
            assertEquals(n < 4 ? "下一题" : "提交", actionText(screen));
            action(screen);   // 下一题, or 提交 after the last
            waitUntil("idle", () -> true);
        }

        int expectedWrong = wrong;
        waitUntil("the end page", () -> screen.findViewById(R.id.tv_wrong_count) != null
                && screen.findViewById(R.id.tv_wrong_count).isShown());
        assertEquals("×" + expectedWrong, ((TextView) screen.findViewById(R.id.tv_wrong_count)).getText().toString());
        // the group that was answered (the screen fetches the next group at once)
        JsonObject practice = backend.store().byId("learnPractices",
                records("learnAnswers").get(answers).get("sourceId").getAsLong());
        assertEquals(true, practice.get("done").getAsBoolean());
        assertNotNull(practice.get("during"));
    }
}

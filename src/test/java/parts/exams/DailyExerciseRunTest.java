/*
 * Runs the practice screens against the backend of ExamsTestSupport. Each test signs in and
 * reaches a question screen, either from the intent the splash started or by following a detail's
 * action button. It reads the shown question back from learnQuestions by its title, taps option
 * views by index, and presses tv_action. Answers are checked by counting learnAnswers records, and
 * progress by the action button's text, which steps through 确定, 下一题 and 提交. The app debounces
 * tv_action on wall time, so action sleeps 850 ms before each press. Reflection reads the flip
 * view's current page and the question fragment's submitting flag.
 */
package parts.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import parts.OwnScreens;

/**
 * One group of the daily practice, as the plan detail opens it on the day's first visit (the splash, then
 * DailyExerciseActivity with daily_exercise_count): each question answered and confirmed (确定, the stand-in
 * stores it), 下一题, and 提交 after the last, which shows the group's end page with the number of wrong answers
 * that the stand-in counted from what was sent, and the day's share picture. And a plan's day check-in
 * (DailyOneExerciseActivity): a question answered wrong is asked again at the end, and answered right then it
 * counts as grasped like the others. On a 360x640 dp phone each option of a day's question lies on the screen,
 * and the right answer shows only once the question is answered. The end pages: 再来一组 starts another group,
 * 提交 of a plan's day shows the day clocked in and 知道了 closes it, and an endless challenge ended by a wrong
 * answer shows its result, where 再来一次 starts a new challenge; a result that comes while the app is away shows
 * when the learner returns.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyExerciseRunTest extends ExamsTestSupport {

    /**
     * fp_page is held only as a View, so getCurPageView is called by name; any reflective failure
     * fails the test.
     */
    private static View page(Activity screen) {
        View flip = screen.findViewById(R.id.fp_page);
        try {
            return (View) flip.getClass().getMethod("getCurPageView").invoke(flip);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in's question whose title the page shows. */
    private static JsonObject shownQuestion(Activity screen) throws Exception {
        // Matches by containment, so extra text around the stored title in tv_subject does not
        // matter; the first question whose title is contained wins.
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
        // Walks items in order, noting the right indices; these are the child positions of the
        // option views in ll_questions.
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
        // For typeCateId 2 a wrong pick is every option, or only the first two when all are right.
        // Four options right at 0 and 2 give [0,1,2,3]; all four right give [0,1].
        if (question.get("typeCateId").getAsInt() == 2) {
            return rightOnes.size() == all.size() ? all.subList(0, 2) : all;
        }
        // Otherwise the first index that is not right; for example, right [1] among four options
        // gives [0].
        for (int p : all) {
            if (!rightOnes.contains(p)) {
                return List.of(p);
            }
        }
        // Reached only when every option is right and the typeCateId is not 2, where no single
        // pick is wrong.
        throw new AssertionError();
    }

    /** Whether the question page is still sending an answer. */
    private static boolean submitting(Activity screen) {
        try {
            // Finds DailyOneExerciseFragment by simple name and reads its private submitting
            // field.
            for (Object fragment : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                if (fragment.getClass().getSimpleName().equals("DailyOneExerciseFragment")) {
                    java.lang.reflect.Field field = fragment.getClass().getDeclaredField("submitting");
                    field.setAccessible(true);
                    return field.getBoolean(fragment);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A screen without that fragment fails the test, rather than counting as not submitting.
        throw new AssertionError("no question page");
    }

    /** The action button (debounced by 800 ms of wall time in the app). */
    private static void action(Activity screen) throws InterruptedException {
        // Sleeps real time past the 800 ms debounce, because the app compares the wall clock and
        // not the scheduler's time.
        Thread.sleep(850);
        screen.findViewById(R.id.tv_action).performClick();
    }

    private static String actionText(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_action)).getText().toString();
    }

    private static void waitForFirstQuestion(Activity screen) {
        // Exceptions while the page or its subject view is still missing count as not ready yet.
        waitUntil("the first question", () -> {
            try {
                View p = page(screen);
                return p != null && ((TextView) p.findViewById(R.id.tv_subject)).getText().length() > 0;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Five questions in one group, alternating right and wrong, then the end page, the share
     * dialog and 再来一组.
     */
    @Test
    public void groupIsAnsweredQuestionByQuestionAndEndsWithTheWrongCount() throws Exception {
        signIn("13800000001", "abc12345");
        // the day's first group: the splash greets the learner, then starts the group
        Intent extras = new Intent().putExtra("daily_exercise_count", 3);
        // The splash gets daily_exercise_count 3, as the plan detail sends it on the day's first
        // visit.
        Activity splash = start("com.cydetec.zhidao.module.examination.activity.DailyExerciseSplashActivity", extras);
        Intent[] next = new Intent[1];
        // The intent is kept by the assignment inside the condition, because
        // getNextStartedActivity removes it from the queue.
        waitUntil("the group started", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The next screen's class comes from the intent; it is built and set up here, since
        // Robolectric does not launch it.
        Activity screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        waitForFirstQuestion(screen);

        // Counted first, so the nth answer (1-based) is record answers+n, whatever earlier tests
        // stored.
        int answers = records("learnAnswers").size();
        int wrong = 0;
        // Five questions: the button reads 提交 only for n = 4, the fifth.
        for (int n = 0; n < 5; n++) {
            JsonObject question = shownQuestion(screen);
            boolean right = n % 2 == 0;   // 1st, 3rd, 5th right; 2nd, 4th wrong
            ViewGroup options = page(screen).findViewById(R.id.ll_questions);
            for (int p : choice(question, right)) {
                options.getChildAt(p).performClick();
            }
            action(screen);   // 确定: checked and sent
            // For example, with 10 records before, the third answer (n = 2) makes 13 and is at
            // index 12.
            int sent = answers + n + 1;
            // Also waiting for the button to leave 确定 means the page has taken the reply, not only
            // that the store grew.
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
            // The condition is always true; the call serves only for the work waitUntil runs
            // before checking.
            waitUntil("idle", () -> true);
        }

        // Copied into an effectively final local for the lambdas; two wrong answers give "×2".
        int expectedWrong = wrong;
        waitUntil("the end page", () -> screen.findViewById(R.id.tv_wrong_count) != null
                && screen.findViewById(R.id.tv_wrong_count).isShown());
        assertEquals("×" + expectedWrong, ((TextView) screen.findViewById(R.id.tv_wrong_count)).getText().toString());
        // the group that was answered (the screen fetches the next group at once)
        JsonObject practice = backend.store().byId("learnPractices",
                records("learnAnswers").get(answers).get("sourceId").getAsLong());
        // The group is found by the sourceId of this test's first answer, because the screen has
        // already fetched the next group.
        assertEquals(true, practice.get("done").getAsBoolean());
        assertNotNull(practice.get("during"));
        // the day's first group offers its share picture
        Dialog share = OwnScreens.dialogOver(screen);
        // dialogOver must find the share dialog over the end page.
        assertNotNull("the share dialog", share);
        assertTrue(share.isShowing());
        ImageView picture = share.findViewById(R.id.is_iamge);
        // The share picture loads asynchronously, so its drawable is awaited.
        waitUntil("the share picture", () -> picture.getDrawable() != null);
        assertTrue(share.findViewById(R.id.is_share_wechat).isShown());
        assertTrue(share.findViewById(R.id.is_share_circle).isShown());
        share.dismiss();

        // 再来一组 starts another group: its first question, to be answered afresh
        TextView oneMore = screen.findViewById(R.id.tv_one_more);
        assertEquals("再来一组", oneMore.getText().toString());
        assertTappable("再来一组", oneMore);
        oneMore.performClick();
        // tv_one_more gone and the wrong count no longer shown mean the end page has given way to
        // a new group.
        waitUntil("the next group", () -> screen.findViewById(R.id.tv_one_more) == null
                && !shows(screen.getWindow().getDecorView(), "×" + expectedWrong));
        waitForFirstQuestion(screen);
        assertEquals("确定", actionText(screen));
    }

    /**
     * A second press before an answer is stored must leave the page on its question.
     */
    @Test
    public void groupStaysOnAQuestionUntilItsAnswerIsStored() throws Exception {
        signIn("13800000001", "abc12345");
        Intent extras = new Intent().putExtra("daily_exercise_count", 3);
        Activity splash = start("com.cydetec.zhidao.module.examination.activity.DailyExerciseSplashActivity", extras);
        Intent[] next = new Intent[1];
        waitUntil("the group started", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Activity screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        waitForFirstQuestion(screen);

        // the first question answered, stored, and 下一题
        int answers = records("learnAnswers").size();
        JsonObject first = shownQuestion(screen);
        for (int p : choice(first, true)) {
            ((ViewGroup) page(screen).findViewById(R.id.ll_questions)).getChildAt(p).performClick();
        }
        action(screen);
        waitUntil("the first answer stored", () -> records("learnAnswers").size() == answers + 1
                && "下一题".equals(actionText(screen)));
        action(screen);
        // While the page changes, shownQuestion can throw or raise its AssertionError; either
        // counts as not yet moved on.
        waitUntil("the second question", () -> {
            try {
                return shownQuestion(screen).get("id").getAsLong() != first.get("id").getAsLong();
            } catch (Exception | AssertionError e) {
                return false;
            }
        });

        // the second answered, and the button tapped again before its answer is stored: the page stays
        JsonObject second = shownQuestion(screen);
        for (int p : choice(second, true)) {
            ((ViewGroup) page(screen).findViewById(R.id.ll_questions)).getChildAt(p).performClick();
        }
        // Two presses, each after the debounce sleep; the second comes while the answer may still
        // be on its way.
        action(screen);
        action(screen);
        waitUntil("the second answer stored", () -> records("learnAnswers").size() == answers + 2
                && "下一题".equals(actionText(screen)));
        assertEquals(second.get("id").getAsLong(), shownQuestion(screen).get("id").getAsLong());
    }

    /**
     * The 360x640 dp qualifier gives a small phone screen, where each option must still lie within
     * the visible area.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void planDayShowsEveryOptionOnTheScreenAndTakesTheTapOfAnyOfThem() throws Exception {
        signIn("13800000001", "abc12345");
        // joinPlan enrols the learner in plan 701, so its detail offers the first day's check-in.
        joinPlan(701);
        Activity detail = open("zdapp://zhidao/daily/detail?daily_detail_id=701");
        waitForText(detail, "开始第1天打卡");
        Activity screen = follow(detail, "tv_action_button");
        waitForFirstQuestion(screen);

        JsonObject question = shownQuestion(screen);
        ViewGroup options = page(screen).findViewById(R.id.ll_questions);
        // One option view for each stored item, so the indices from choice address the right
        // views.
        assertEquals(question.getAsJsonArray("items").size(), options.getChildCount());
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            // The option must be laid out and visible first; getGlobalVisibleRect is false for a
            // view off the screen.
            waitUntil("option " + (i + 1) + " laid out", () -> option.isShown() && option.getHeight() > 0);
            assertTrue("option " + (i + 1) + " on the screen", option.getGlobalVisibleRect(new Rect()));
        }
        // the right answer is not shown before the learner answers
        assertFalse(page(screen).findViewById(R.id.tv_right_answer).isShown());
        // the right options (the 2nd or the 3rd among them) tapped and confirmed: stored as right
        List<Integer> right = choice(question, true);
        // The last right index is above 0, so a correct answer needs a tap beyond the first
        // option.
        assertTrue(right.get(right.size() - 1) > 0);
        int answers = records("learnAnswers").size();
        for (int p : right) {
            options.getChildAt(p).performClick();
        }
        action(screen);
        waitUntil("the answer stored", () -> records("learnAnswers").size() == answers + 1);
        JsonObject stored = records("learnAnswers").get(answers);
        assertEquals(question.get("id").getAsLong(), stored.get("questionId").getAsLong());
        assertTrue(stored.get("right").getAsBoolean());
        // The right answer shows only after the reply has been processed, so it is awaited.
        waitUntil("the right answer shown", () -> page(screen).findViewById(R.id.tv_right_answer).isShown());
    }

    @Test
    public void planDayCountsAQuestionAnsweredRightWhenAskedAgainAsGrasped() throws Exception {
        signIn("13800000001", "abc12345");
        // the learner joined plan 701 and has not started today: its day asks two new questions
        JsonObject joined = joinPlan(701);

        Activity detail = open("zdapp://zhidao/daily/detail?daily_detail_id=701");
        waitForText(detail, "开始第1天打卡");
        Activity screen = follow(detail, "tv_action_button");
        waitForFirstQuestion(screen);

        // the first answered wrong, the second right, then the first again (asked at the end) right
        TextView actionButton = screen.findViewById(R.id.tv_action);
        int answers = records("learnAnswers").size();
        int sent = 0;
        // Three rounds on a two-question day: wrong, right, and then the first question again,
        // right.
        for (int n = 0; n < 3; n++) {
            JsonObject question = shownQuestion(screen);
            boolean right = n > 0;
            ViewGroup options = page(screen).findViewById(R.id.ll_questions);
            for (int p : choice(question, right)) {
                options.getChildAt(p).performClick();
            }
            Thread.sleep(850);
            actionButton.performClick();   // 确定: checked, and sent when right
            // Only right answers add a record, so sent goes 0, 1, 2 over the rounds and the wait
            // expects answers+sent.
            sent += right ? 1 : 0;
            int expected = answers + sent;
            // Waits for the count, the end of the request, and the right-answer panel, which shows
            // after every check.
            waitUntil("answer " + (n + 1) + " checked", () -> records("learnAnswers").size() == expected
                    && !submitting(screen) && page(screen).findViewById(R.id.lin_right_answer).isShown());
            if (n < 2) {
                assertEquals("下一题", actionButton.getText().toString());
                Thread.sleep(850);
                actionButton.performClick();
                waitUntil("the next question", () -> !page(screen).findViewById(R.id.lin_right_answer).isShown());
                // a fresh question: the button asks to confirm again
                assertEquals("确定", actionButton.getText().toString());
            }
        }
        // On the third round 下一题 is not pressed; the button becomes 提交 once that answer has been
        // checked.
        waitUntil("提交", () -> "提交".equals(actionButton.getText().toString()));
        // the app sends the question asked again with falseTag 1: it is stored as answered right
        JsonObject again = records("learnAnswers").get(records("learnAnswers").size() - 1);
        // Two records for three answers: the wrong first try was not stored.
        assertEquals(answers + 2, records("learnAnswers").size());
        assertEquals(1, again.get("falseTag").getAsInt());
        assertTrue(again.get("right").getAsBoolean());
        // The membership returned by joinPlan is expected to list both questions as grasped.
        assertEquals(2, joined.getAsJsonArray("graspedIds").size());

        // The plan detail, opened again while the day screen stays, reads the two grasped points
        // from the store.
        Activity detailAgain = open("zdapp://zhidao/daily/detail?daily_detail_id=701");
        waitForText(detailAgain, "已掌握2个知识点");

        // 提交 clocks the day in: the end page counts the day, and 知道了 closes it
        Thread.sleep(850);
        actionButton.performClick();
        waitForText(screen, "完成打卡练习");
        TextView know = screen.findViewById(R.id.tv_know);
        assertEquals("知道了", know.getText().toString());
        assertTappable("知道了", know);
        know.performClick();
        // 知道了 finishes the day screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void planDayNextQuestionWaitsForItsOwnAnswerToBeStoredBeforeTheDayIsClockedIn() throws Exception {
        signIn("13800000001", "abc12345");
        JsonObject joined = joinPlan(701);
        Activity detail = open("zdapp://zhidao/daily/detail?daily_detail_id=701");
        waitForText(detail, "开始第1天打卡");
        Activity screen = follow(detail, "tv_action_button");
        waitForFirstQuestion(screen);

        // the first question answered right and stored, then 下一题
        int answers = records("learnAnswers").size();
        for (int p : choice(shownQuestion(screen), true)) {
            ((ViewGroup) page(screen).findViewById(R.id.ll_questions)).getChildAt(p).performClick();
        }
        action(screen);
        waitUntil("the first answer stored", () -> records("learnAnswers").size() == answers + 1 && !submitting(screen)
                && "下一题".equals(actionText(screen)));
        action(screen);
        waitUntil("the next question", () -> !page(screen).findViewById(R.id.lin_right_answer).isShown());

        // the last question answered right: 确定, and the button pressed again before its answer is stored
        for (int p : choice(shownQuestion(screen), true)) {
            ((ViewGroup) page(screen).findViewById(R.id.ll_questions)).getChildAt(p).performClick();
        }
        action(screen);
        // A second press while the last answer may still be out; it must not clock the day in.
        action(screen);
        waitUntil("the last answer stored", () -> records("learnAnswers").size() == answers + 2 && !submitting(screen));
        // Half a second of wall time lets any request from the extra press reach the backend
        // before lastDay is checked.
        long settled = System.currentTimeMillis() + 500;
        waitUntil("the requests settled", () -> System.currentTimeMillis() > settled);
        // the day is clocked in only by 提交, which the page still offers
        assertFalse("clocked in before 提交", joined.has("lastDay"));
        assertEquals("提交", actionText(screen));
    }

    /**
     * On a 360x640 dp screen the result page's close, share and 再来一次 must be tappable.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void endlessChallengeEndsOnItsResultPageWhereAnotherStarts() throws Exception {
        signIn("13800000001", "abc12345");
        Activity detail = open("zdapp://zhidao/daily/endless/detail");
        // "北京" on the detail is the sign that its data has loaded, so the start button can be
        // followed.
        waitForText(detail, "北京");
        Activity screen = follow(detail, "tv_action_button");
        waitForFirstQuestion(screen);

        // a wrong answer: the challenge offers a revival by sharing for 3 s, then shows its result
        JsonObject question = shownQuestion(screen);
        ViewGroup options = page(screen).findViewById(R.id.ll_questions);
        for (int p : choice(question, false)) {
            options.getChildAt(p).performClick();
        }
        action(screen);
        // The result page follows the revival offer's 3 s count-down.
        waitForText(screen, "本轮成绩");
        waitForText(screen, "最高纪录");
        assertTappable("close", screen.findViewById(R.id.img_close));
        assertTappable("share", screen.findViewById(R.id.img_share_web));
        TextView again = screen.findViewById(R.id.tv_one_more);
        assertEquals("再来一次", again.getText().toString());
        assertTappable("再来一次", again);

        // 再来一次 starts a new challenge: its first question after the count-down
        again.performClick();
        // tv_one_more gone and "本轮成绩" no longer shown mean a new challenge has replaced the result
        // page.
        waitUntil("a new challenge", () -> screen.findViewById(R.id.tv_one_more) == null
                && !shows(screen.getWindow().getDecorView(), "本轮成绩"));
        waitForFirstQuestion(screen);
    }

    @Test
    public void endlessResultThatArrivesWhileTheAppIsAwayIsShownOnReturn() throws Exception {
        signIn("13800000001", "abc12345");
        Activity detail = open("zdapp://zhidao/daily/endless/detail");
        waitForText(detail, "北京");
        View start = detail.findViewById(R.id.tv_action_button);
        Intent[] next = new Intent[1];
        // The start tap is repeated inside the condition until the detail starts an activity,
        // since an early tap may come before it is ready or fall within the debounce.
        waitUntil("the challenge", () -> {
            start.performClick();
            return (next[0] = shadowOf(detail).getNextStartedActivity()) != null;
        });
        // The controller is kept so that the challenge can be paused, stopped and later brought
        // back.
        ActivityController<? extends Activity> challenge = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup();
        Activity screen = challenge.get();
        waitForFirstQuestion(screen);

        // a wrong answer; the learner leaves the app while the revival offer counts down, and its result comes
        for (int p : choice(shownQuestion(screen), false)) {
            ((ViewGroup) page(screen).findViewById(R.id.ll_questions)).getChildAt(p).performClick();
        }
        action(screen);
        // The revival dialog means the count-down is running before the app goes away.
        waitUntil("the revival offer", () -> OwnScreens.dialogOver(screen) != null);
        // pause().stop() puts the screen in the background while the count-down goes on.
        challenge.pause().stop();
        // The result fragment must be added even while the activity is stopped; it is found by
        // simple name.
        waitUntil("the result page added", () -> ((androidx.fragment.app.FragmentActivity) screen)
                .getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getClass().getSimpleName().equals("DailyEndlessEndFragment")));

        // restart().resume() brings the app back, and the waiting result must then show.
        challenge.restart().resume();
        waitForText(screen, "本轮成绩");
    }
}

package parts.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import parts.OwnScreens;

/**
 * A normal exam as its route opens it (zdapp://zhidao/exam/normal?examId=101): the home page's 开始考试, the
 * notice's 同意并开始答题, answering on the exam page, the answer card's 交卷, then the score on the result page
 * and the submission that the stand-in stored and scored (scores in tenths).
 */
@RunWith(RobolectricTestRunner.class)
public class NormalExamSubmitTest extends ExamsTestSupport {

    private static final long USER = 1001;

    /** The exam screen that the test opened. */
    private static Activity shown;

    @Before
    public void freshAttempt() throws Exception {
        signIn("13800000001", "abc12345");
        // each test takes exam 101 as a first attempt
        backend.store().remove("neSubmissions", s -> s.get("userId").getAsLong() == USER);
        backend.store().remove("neStarts", s -> s.get("userId").getAsLong() == USER);
    }

    /**
     * Takes the test's exam screen off the event bus, as the screen does when it is destroyed, so that the
     * next test's 交卷 does not submit that screen's answers too.
     */
    @After
    public void leaveTheBus() {
        if (shown != null) {
            EventBus.getDefault().unregister(shown);
            shown = null;
        }
    }

    private static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(screen.getResources().getResourceEntryName(id), view);
        view.performClick();
        waitUntil("idle", () -> true);
    }

    /** Opens exam 101 through its route and starts answering (home page, then notice). */
    private static Activity startAnswering() throws Exception {
        Activity exam = open("zdapp://zhidao/exam/normal?examId=101");
        shown = exam;
        waitForText(exam, "开始考试");
        click(exam, R.id.neh_button);
        waitForText(exam, "同意并开始答题");
        click(exam, R.id.nen_bottom_bar);
        waitForText(exam, "客户首次到店");
        return exam;
    }

    /** The option rows of the question shown now (the case view's own for a case page). */
    private static ViewGroup options(Activity exam) throws Exception {
        View flip = exam.findViewById(R.id.nep_page);
        View page = (View) flip.getClass().getMethod("getCurPageView").invoke(flip);
        View caseView = page.findViewWithTag("ExamCaseView");
        if (caseView == null) {
            ViewGroup parent = (ViewGroup) exam.findViewById(R.id.nep_page).getParent();
            caseView = parent.findViewWithTag("ExamCaseView");
        }
        if (caseView != null && caseView.isShown()) {
            View caseFlip = caseView.findViewById(R.id.case_quesetions_page);
            View casePage = (View) caseFlip.getClass().getMethod("getCurPageView").invoke(caseFlip);
            return casePage.findViewById(R.id.nep_questions);
        }
        return page.findViewById(R.id.nep_questions);
    }

    /** Taps the options (by position) of the current question, then 下一题. */
    private static void answer(Activity exam, int... positions) throws Exception {
        for (int p : positions) {
            options(exam).getChildAt(p).performClick();
        }
        click(exam, R.id.nep_action);
    }

    /** The answer card's 交卷 (the card is the popup that the exam page shows). */
    private static void commitFromCard(Activity exam) {
        PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the answer card", card);
        assertTrue("the answer card is shown", card.isShowing());
        card.getContentView().findViewById(R.id.tv_commit).performClick();
        waitUntil("idle", () -> true);
    }

    private static JsonObject lastSubmission() {
        List<JsonObject> subs = backend.store().filter("neSubmissions", s -> s.get("userId").getAsLong() == USER);
        return subs.isEmpty() ? null : subs.get(subs.size() - 1);
    }

    private static boolean right(JsonObject submission, long questionId) {
        for (JsonElement e : submission.getAsJsonArray("answers")) {
            if (e.getAsJsonObject().get("que").getAsLong() == questionId) {
                return e.getAsJsonObject().get("right").getAsBoolean();
            }
        }
        throw new AssertionError("no answer to " + questionId);
    }

    /** The result page that the home page's 查看成绩 opens after the submit. */
    private static void assertResult(Activity exam, String score, String passed) {
        waitForText(exam, "查看成绩");
        click(exam, R.id.neh_button);
        waitUntil("the score", () -> exam.findViewById(R.id.ner_score) != null
                && ((TextView) exam.findViewById(R.id.ner_score)).getText().length() > 0);
        assertEquals(score, ((TextView) exam.findViewById(R.id.ner_score)).getText().toString());
        assertEquals(passed, ((TextView) exam.findViewById(R.id.passed_tv)).getText().toString());
    }

    @Test
    public void answeredExamIsSubmittedScoredAndItsScoreShown() throws Exception {
        Activity exam = startAnswering();
        answer(exam, 1);          // single 1001: B, right
        answer(exam, 0, 1, 2);    // multiple 1002: ABC, right
        answer(exam, 1);          // judging 1003: 错误, right
        answer(exam, 0);          // case 1004, 1041: A, right
        answer(exam, 0);          // case 1004, 1042: 正确, wrong (last question: the answer card opens)
        commitFromCard(exam);

        // all answered: submitted without asking
        waitUntil("the submit", () -> lastSubmission() != null);
        JsonObject submission = lastSubmission();
        for (long q : new long[] {1001, 1002, 1003, 1041}) {
            assertTrue("right " + q, right(submission, q));
        }
        assertEquals(false, right(submission, 1042));
        assertEquals(800, submission.get("score").getAsLong());
        assertResult(exam, "80", "已通过");
    }

    @Test
    public void scoreBelowAPassMarkWithTenthsIsShownAsFailed() throws Exception {
        // a pass mark of 80.5 against the 80 points that these answers score
        JsonObject exam101 = backend.store().byId("neExams", 101);
        JsonElement passMark = exam101.get("pass");
        exam101.addProperty("pass", 805);
        try {
            Activity exam = startAnswering();
            answer(exam, 1);
            answer(exam, 0, 1, 2);
            answer(exam, 1);
            answer(exam, 0);
            answer(exam, 0);
            commitFromCard(exam);
            waitUntil("the submit", () -> lastSubmission() != null);
            assertEquals(800, lastSubmission().get("score").getAsLong());
            assertResult(exam, "80", "未通过");
        } finally {
            exam101.add("pass", passMark);
        }
    }

    @Test
    public void examWithoutQuestionsSaysSoWhenStarted() throws Exception {
        // exam 101 with its questions moved away for this test
        List<JsonObject> questions = backend.store().where("neQuestions", "examId", 101);
        questions.forEach(q -> q.addProperty("examId", -101));
        try {
            Activity exam = open("zdapp://zhidao/exam/normal?examId=101");
            shown = exam;
            waitForText(exam, "开始考试");
            click(exam, R.id.neh_button);
            waitForText(exam, "同意并开始答题");
            click(exam, R.id.nen_bottom_bar);
            waitForText(exam, "该考试暂无题目");
        } finally {
            questions.forEach(q -> q.addProperty("examId", 101));
        }
    }

    @Test
    public void submittingWithQuestionsUnansweredAsksFirstAndScoresThemWrong() throws Exception {
        Activity exam = startAnswering();
        answer(exam, 1);          // only 1001, right
        click(exam, R.id.nep_check_submit);   // 检查交卷: the answer card
        commitFromCard(exam);

        Dialog ask = OwnScreens.dialogOver(exam);
        assertNotNull(ask);
        assertEquals("你还有4道题目未答，确认现在交卷吗？", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.tv_confirm).performClick();   // 返回答题
        waitUntil("idle", () -> true);
        assertEquals(null, lastSubmission());

        commitFromCard(exam);
        ask = OwnScreens.dialogOver(exam);
        assertEquals("确认交卷", ((TextView) ask.findViewById(R.id.tv_cancel)).getText().toString());
        ask.findViewById(R.id.tv_cancel).performClick();
        waitUntil("the submit", () -> lastSubmission() != null);

        JsonObject submission = lastSubmission();
        assertTrue(right(submission, 1001));
        for (long unanswered : new long[] {1002, 1003, 1041, 1042}) {
            assertEquals("unanswered " + unanswered, false, right(submission, unanswered));
        }
        assertEquals(200, submission.get("score").getAsLong());
        assertResult(exam, "20", "未通过");
    }

    /** The questionnaire dialog shown over the exam, or null. */
    private static Dialog questionnaireOver(Activity exam) {
        Dialog dialog = OwnScreens.dialogOver(exam);
        return dialog != null && dialog.findViewById(R.id.lv_option) != null ? dialog : null;
    }

    @Test
    public void aRetakesNewQuestionnaireIsTheOneShownAndAnswered() throws Exception {
        JsonObject naire = backend.store().find("neQuestionnaires", "examId", 101);
        JsonElement content = naire.get("content");
        JsonElement questionId = naire.get("questionId");
        Activity exam = startAnswering();
        try {
            for (int[] picks : new int[][] {{1}, {0, 1, 2}, {1}, {0}, {0}}) {
                answer(exam, picks);
            }
            commitFromCard(exam);
            waitUntil("the first questionnaire", () -> questionnaireOver(exam) != null);
            questionnaireOver(exam).dismiss();

            // the retake's submit loads the questionnaire afresh, which has changed meanwhile
            naire.addProperty("content", "本次考试的题量如何？");
            naire.addProperty("questionId", 502);
            click(exam, R.id.neh_button_reexam);
            waitForText(exam, "同意并开始答题");
            click(exam, R.id.nen_bottom_bar);
            waitForText(exam, "客户首次到店");
            for (int[] picks : new int[][] {{1}, {0, 1, 2}, {1}, {0}, {0}}) {
                answer(exam, picks);
            }
            commitFromCard(exam);
            waitUntil("the second questionnaire", () -> questionnaireOver(exam) != null);
            Dialog dialog = questionnaireOver(exam);
            ListView options = dialog.findViewById(R.id.lv_option);
            View header = options.getAdapter().getView(0, null, options);
            assertEquals("本次考试的题量如何？", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
            options.performItemClick(null, 1, 0);
            dialog.findViewById(R.id.tv_submit).performClick();
            waitUntil("the answer", () -> !backend.store().filter("neQuestionnaireAnswers",
                    a -> a.get("userId").getAsLong() == USER).isEmpty());
            assertEquals(502, backend.store().filter("neQuestionnaireAnswers",
                    a -> a.get("userId").getAsLong() == USER).get(0).get("questionId").getAsLong());
        } finally {
            naire.add("content", content);
            naire.add("questionId", questionId);
            backend.store().remove("neQuestionnaireAnswers", a -> a.get("userId").getAsLong() == USER);
        }
    }
}

/*
 * Route-level smoke tests for the exam screens. Each test opens one screen, mostly through open so
 * that query values arrive as string extras the way the router passes them, and waits until a
 * known text from the Backend's seed data appears. Tests marked with the 360x640 dp qualifier also
 * check with assertTappable that the controls are laid out within the window. The record test
 * seeds three submissions of exam 101 with the submitted helper and checks what each filter tab
 * lists, reading the pass marks of the visible rows through statuses.
 */
package parts.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The part's screens, each opened through its route as the app opens it (the router, query values as string
 * extras), or with the extras that the screen before it gives, showing what the stand-in answers for the
 * signed-in learner; and its controls laid out where a finger reaches them on a 360x640 dp phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamScreensTest extends ExamsTestSupport {

    @Before
    public void signInLearner() throws Exception {
        // Runs before each test, so the screens' requests carry the learner's token.
        signIn("13800000001", "abc12345");
    }

    /** A submission of exam 101 by the learner, ended minutes ago. */
    private static JsonObject submitted(long score, long minutesAgo) {
        JsonObject s = new JsonObject();
        // Times are in milliseconds. For example, minutesAgo = 30 gives end = now − 1,800,000 and
        // a begin 600,000 ms (ten minutes) earlier.
        long end = System.currentTimeMillis() - minutesAgo * 60_000L;
        s.addProperty("userId", 1001);
        s.addProperty("examId", 101);
        s.addProperty("score", score);
        // The same pass mark is used for every seeded submission. The filter test expects scores
        // 400 and 300 to count as failed and 800 as passed against it.
        s.addProperty("pass", 600);
        s.addProperty("beginTime", end - 600_000L);
        s.addProperty("endTime", end);
        s.addProperty("isFinal", 1);
        s.addProperty("name", "新人入职考试");
        s.addProperty("showAnalysis", 1);
        s.add("answers", new JsonArray());
        // The record as inserted is returned, so a caller can copy its fields, as the filter test
        // does with the last attempt.
        return backend.store().insert("neSubmissions", s);
    }

    @Test
    public void examListShowsTheLearnersExams() throws Exception {
        // the first tab lists the exams still to take: exam 101 is one while the learner has not submitted it
        backend.store().remove("neSubmissions", s -> s.get("userId").getAsLong() == 1001 && s.get("examId").getAsLong() == 101);
        Activity list = open("zdapp://zhidao/user/my/exams");
        waitForText(list, "新人入职考试");
    }

    @Test
    public void normalExamOpensOnItsHomeWithTheExamsName() throws Exception {
        Activity exam = open("zdapp://zhidao/exam/normal?examId=101");
        waitForText(exam, "新人入职考试");
    }

    @Test
    public void morningExamShowsTheRecentExams() throws Exception {
        Activity morning = open("zdapp://zhidao/discovery/mockExam");
        waitForText(morning, "晨测");
    }

    @Test
    public void dailyExercisePlansListThePlans() throws Exception {
        Activity plans = open("zdapp://zhidao/daily/exerciseList");
        waitForText(plans, "交易税费7日通");
    }

    @Test
    public void dailyLearningShowsTheLearnersCity() throws Exception {
        Activity index = open("zdapp://zhidao/daily/fighting");
        waitForText(index, "北京");
    }

    @Test
    public void fightListShowsTheFights() throws Exception {
        Activity fights = open("zdapp://zhidao/exam/list");
        waitForText(fights, "首次带看");
    }

    @Test
    public void passTaskBookShowsTheTaskAndItsBuildings() throws Exception {
        Activity book = open("zhidao://zhidaovip.com/passtask/book?taskId=901");
        waitForText(book, "带看通关");
    }

    @Test
    public void studyRecordShowsWhatWasLearntToday() throws Exception {
        Activity record = open("zdapp://zhidao/page/study/record");
        waitForText(record, "交易流程精讲");
    }

    @Test
    public void studyTaskShowsThePlans() throws Exception {
        Activity task = open("zdapp://zhidao/study/task");
        waitForText(task, "谈判技巧");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void dailyLearningListsEachOfTheLearnersPlans() throws Exception {
        joinPlan(701);
        joinPlan(702);
        Activity index = open("zdapp://zhidao/daily/fighting");
        waitForText(index, "交易税费7日通");
        waitForText(index, "职业规范每日一练");
        ViewGroup plans = index.findViewById(R.id.lv_plan);
        // Exactly one row per joined plan; a leftover membership from another test would make this
        // fail.
        assertEquals(2, plans.getChildCount());
        assertTappable("the first plan", plans.getChildAt(0));
        assertTappable("the second plan", plans.getChildAt(1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void dailyLearningEntersTheEndlessChallenge() throws Exception {
        Activity index = open("zdapp://zhidao/daily/fighting");
        waitForText(index, "北京");
        assertTappable("无尽闯关", index.findViewById(R.id.rel_endless));
        // follow clicks the same view that was just checked as tappable.
        Activity detail = follow(index, "rel_endless");
        assertEquals("DailyExerciseEndlessDetailActivity", detail.getClass().getSimpleName());
        waitForText(detail, "北京");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void dailyLearningEntersTheMorningExam() throws Exception {
        Activity index = open("zdapp://zhidao/daily/fighting");
        waitForText(index, "北京");
        assertTappable("晨测", index.findViewById(R.id.rel_morning_exm));
        Activity morning = follow(index, "rel_morning_exm");
        assertEquals("MorningExamActivity", morning.getClass().getSimpleName());
        waitForText(morning, "晨测");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void examRecordFiltersThePassedAndFailedAttempts() throws Exception {
        // Clears the learner's earlier submissions of exam 101, so only the three seeded below are
        // counted.
        backend.store().remove("neSubmissions", s -> s.get("userId").getAsLong() == 1001 && s.get("examId").getAsLong() == 101);
        submitted(400, 30);
        submitted(800, 20);
        JsonObject last = submitted(300, 10);
        // the records, opened as the exam's result page opens them: its last attempt (id -1) first
        JsonObject first = new JsonObject();
        first.addProperty("id", -1);
        // The first row repeats the last attempt's fields, so it matches the stored submission the
        // list also returns.
        for (String key : new String[] {"score", "pass", "beginTime", "endTime", "name", "isFinal", "showAnalysis"}) {
            first.add(key, last.get(key));
        }
        // The exam's own record goes in as detailJson, serialized from the store exactly as it is
        // stored.
        Intent extras = new Intent().putExtra("examId", 101).putExtra("showRightAnswer", true)
                .putExtra("detailJson", GSON.toJson(backend.store().byId("neExams", 101)))
                .putExtra("firstRecordJson", GSON.toJson(first));
        Activity record = start("com.cydetec.zhidao.module.examination.activity.NormalExamRecordActivity", extras);
        waitForText(record, "新人入职考试");
        // getResourceEntryName gives each tab's id name, which labels the failure message.
        for (int id : new int[] {R.id.rl_type_all, R.id.rl_type_pass, R.id.rl_type_fail}) {
            assertTappable(record.getResources().getResourceEntryName(id), record.findViewById(id));
        }
        // RefreshListView wraps the real list, and the rows are the children of that inner list.
        ViewGroup list = ((com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView) record.findViewById(R.id.lv_exam_record)).getListView();

        record.findViewById(R.id.rl_type_fail).performClick();
        // Against the pass mark of 600, the fail tab must list 400 and 300 (two rows) and the pass
        // tab only 800 (one row). Polling is needed because each tab click reloads the list.
        waitUntil("the failed attempts", () -> statuses(list).equals(List.of("未通过", "未通过")));
        record.findViewById(R.id.rl_type_pass).performClick();
        waitUntil("the passed attempt", () -> statuses(list).equals(List.of("已通过")));
    }

    /** The pass marks of the record rows shown. */
    private static List<String> statuses(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView status = list.getChildAt(i).findViewById(R.id.tv_score_status);
            // isShown also checks the ancestors, so a row whose status view is hidden adds nothing
            // to the list.
            if (status != null && status.isShown()) {
                out.add(status.getText().toString());
            }
        }
        return out;
    }
}

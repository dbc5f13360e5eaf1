package parts.exams;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The part's screens, each opened with the extras that its route gives (query values as strings, as the router
 * hands them on), showing what the stand-in answers for the signed-in learner.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamScreensTest extends ExamsTestSupport {

    @Before
    public void signInLearner() throws Exception {
        signIn("13800000001", "abc12345");
    }

    private static Bundle extras(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return b;
    }

    private static Activity open(String activityClass, Bundle extras) throws Exception {
        Intent intent = new Intent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(activityClass, intent);
    }

    private static void waitForText(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> shows(root, text));
    }

    @Test
    public void examListShowsTheLearnersExams() throws Exception {
        // the first tab lists the exams still to take: exam 101 is one while the learner has not submitted it
        backend.store().remove("neSubmissions", s -> s.get("userId").getAsLong() == 1001 && s.get("examId").getAsLong() == 101);
        Activity list = open("com.cydetec.zhidao.module.examination.activity.ExamListActivity", null);
        waitForText(list, "新人入职考试");
    }

    @Test
    public void normalExamOpensOnItsHomeWithTheExamsName() throws Exception {
        Activity exam = open("com.cydetec.zhidao.module.examination.activity.NormalExamActivity", extras("examId", "101"));
        waitForText(exam, "新人入职考试");
    }

    @Test
    public void morningExamShowsTheRecentExams() throws Exception {
        Activity morning = open("com.cydetec.zhidao.module.examination.activity.MorningExamActivity", null);
        waitForText(morning, "晨测");
    }

    @Test
    public void dailyExercisePlansListThePlans() throws Exception {
        Activity plans = open("com.cydetec.zhidao.module.examination.activity.DailyExercisePlanListActivity", null);
        waitForText(plans, "交易税费7日通");
    }

    @Test
    public void dailyLearningShowsTheLearnersCity() throws Exception {
        Activity index = open("com.cydetec.zhidao.module.examination.activity.DailyLearnIndexActivity", null);
        waitForText(index, "北京");
    }

    @Test
    public void fightListShowsTheFights() throws Exception {
        Activity fights = open("com.cydetec.zhidao.module.fight.activity.ExaminationListActivity", null);
        waitForText(fights, "首次带看");
    }

    @Test
    public void passTaskBookShowsTheTaskAndItsBuildings() throws Exception {
        Activity book = open("com.cydetec.zhidao.module.passTask.activity.PassTaskBookActivity", extras("taskId", "901"));
        waitForText(book, "带看通关");
    }

    @Test
    public void studyRecordShowsWhatWasLearntToday() throws Exception {
        Activity record = open("com.cydetec.zhidao.module.study.activity.StudyRecordActivity", null);
        waitForText(record, "交易流程精讲");
    }

    @Test
    public void studyTaskShowsThePlans() throws Exception {
        Activity task = open("com.cydetec.zhidao.module.study.activity.StudyTaskActivity", null);
        waitForText(task, "谈判技巧");
    }
}

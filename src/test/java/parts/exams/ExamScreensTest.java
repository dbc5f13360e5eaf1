package parts.exams;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The part's screens, each opened through its route as the app opens it (the router, query values as string
 * extras), showing what the stand-in answers for the signed-in learner.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamScreensTest extends ExamsTestSupport {

    @Before
    public void signInLearner() throws Exception {
        signIn("13800000001", "abc12345");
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
}

/*
 * Opens the screens of the exam, fight and daily-practice area under Robolectric and checks that
 * each one shows what the backend store holds for the signed-in learner, user 1001 in the store's
 * records. A screen is reached in one of three ways: by deep link with open, by class name and
 * extras with start, or by clicking through from the screen before it with follow. signInLearner
 * runs before every test, so each screen sees the same account. Several tests first edit
 * backend.store(), by removing a submission or a plan membership or by inserting a plan user, so
 * that the screen opens in a chosen state. Data loads asynchronously, so checks poll with
 * waitForText and waitUntil. withText is a local depth-first search for a visible text view.
 */
package parts.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The part's other jobs, each screen opened with the extras that its caller (a list row, a route, the screen
 * before it) gives, showing what the stand-in answers for the signed-in learner.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest extends ExamsTestSupport {

    /**
     * These package prefixes are joined with simple class names, both to start activities and to
     * compare them with a started intent's component.
     */
    private static final String EXAMINATION = "com.cydetec.zhidao.module.examination.activity.";
    private static final String FIGHT = "com.cydetec.zhidao.module.fight.activity.";

    @Before
    public void signInLearner() throws Exception {
        // Runs before each test, so every screen opens as this learner.
        signIn("13800000001", "abc12345");
    }

    /** The visible view whose text is that, or null. */
    private static View withText(View view, String text) {
        // An invisible view hides its whole subtree, so the search does not descend into it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the full text, not a part of it.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        // Children are searched in order, depth first, and the first match wins.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void dailyPlanDetailShowsThePlanAndItsLearners() throws Exception {
        // The plan id travels as a query parameter of the route.
        Activity detail = open("zdapp://zhidao/daily/detail?daily_detail_id=701");
        waitForText(detail, "交易税费7日通");
        waitForText(detail, "人已加入计划");
    }

    @Test
    public void dailySplashGreetsTheLearnerAndGoesOnToTheGroup() throws Exception {
        // The splash reads daily_exercise_count from its extras and should then move on by itself;
        // peek leaves the start in the queue while the wait polls for it.
        Activity splash = start(EXAMINATION + "DailyExerciseSplashActivity", new Intent().putExtra("daily_exercise_count", 3));
        waitForText(splash, "张晓明");
        waitUntil("the practice started", () -> {
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("DailyExerciseActivity");
        });
    }

    @Test
    public void cityPickersListTheCitiesOfTheBanks() throws Exception {
        Activity cities = start(EXAMINATION + "DailyLearnCityActivity", new Intent().putExtra("city", "北京").putExtra("id", 1));
        waitForText(cities, "上海");
        // The second version gets the same extras and is checked for the current city rather than
        // another one.
        Activity citiesV2 = start(EXAMINATION + "DailyLearnCityActivityV2", new Intent().putExtra("city", "北京").putExtra("id", 1));
        waitForText(citiesV2, "北京");
    }

    @Test
    public void mistakeReportShowsTheAccuracyOfThePractice() throws Exception {
        // as the mistake book hands on its practice: 5 answered, 2 wrong
        Activity report = open("zdapp://zhidao/fighting/mistake/report?duration=120&total_count=5&mistake_count=2");
        waitForText(report, "练习报告");
        // Five answered with two wrong leaves three right, and 3 / 5 is 60 percent, the accuracy
        // the report should show.
        waitForText(report, "60");
    }

    @Test
    public void mistakeBookPracticesTheLearnersMistakes() throws Exception {
        Activity book = open("zdapp://zhidao/wrong/practice");
        View root = book.getWindow().getDecorView();
        // Any one of the store's learnQuestions titles counts; the test does not fix which
        // question the book shows first.
        waitUntil("a question of the learner's", () -> {
            for (JsonObject q : records("learnQuestions")) {
                if (shows(root, q.get("title").getAsString())) {
                    return true;
                }
            }
            return false;
        });
        waitForText(book, "练错题");
    }

    @Test
    public void fightGuideShowsTheSceneAndTheCustomer() throws Exception {
        Activity guide = open("zdapp://zhidao/exam/guide?fightId=801");
        waitForText(guide, "客户对房源价格有顾虑");
        waitForText(guide, "李女士");
    }

    @Test
    public void reviewedFightOpensFromTheListWithTheTeachersReviewAndItsReplay() throws Exception {
        Activity fights = open("zdapp://zhidao/exam/list");
        // Waiting for part of the title makes sure the list has loaded before the full row text is
        // searched for.
        waitForText(fights, "楼盘介绍");
        // the row of the reviewed fight 802 (its name) opens its result through the route zdapp://zhidao/exam/result
        View row = withText(fights.getWindow().getDecorView(), "新房带看：楼盘介绍");
        assertNotNull("the row of fight 802", row);
        // The matched text view may not take clicks itself, so the loop climbs to the first
        // ancestor that has a click listener, which is the row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Robolectric records the start instead of launching it, so the test builds the result
        // screen from that intent.
        Intent next = shadowOf(fights).getNextStartedActivity();
        assertNotNull("the result screen", next);
        assertEquals(FIGHT + "ExamResultDetailActivity", next.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity result = org.robolectric.Robolectric.buildActivity(type, next).setup().get();
        waitForText(result, "介绍清晰，突出了楼盘的品质。");
        // 查看复盘: the replay with the questions and the answers
        Activity reviews = follow(result, "tv_see_detail");
        // The tv_see_detail view leads to the replay screen, whose class is checked before its
        // content.
        assertEquals("ExaminationReviewsActivity", reviews.getClass().getSimpleName());
        waitForText(reviews, "这个楼盘和隔壁的比有什么优势？");
    }

    @Test
    public void fightResultOpensFromItsPushLinkWithTheTeachersReview() throws Exception {
        // a push's link hands the fight on as the text of its query
        JsonObject record = backend.store().filter("fightRecords", r -> r.get("fightId").getAsLong() == 802).get(0);
        Activity result = open("zdapp://zhidao/exam/result?fightId=802");
        waitForText(result, record.getAsJsonObject("review").get("comment").getAsString());
    }

    /**
     * Each pass-task route opens its own tab: the student list shows the examiner, and the
     * examiner list shows the student.
     */
    @Test
    public void passTaskRoutesOpenTheStudentsAndTheExaminersTabs() throws Exception {
        // 直播通关: the learner's task to book, with its examiners
        waitForText(open("zhidao://zhidaovip.com/passtask/student/list"), "赵老师");
        // 通关辅导: the session the learner examines, with its student
        waitForText(open("zhidao://zhidaovip.com/passtask/examiner/list"), "孙同学");
    }

    @Test
    public void fightSubmittedSaysTheTeacherWillReview() throws Exception {
        Activity done = open("zdapp://zhidao/exam/submit_success");
        waitForText(done, "您的回答已提交");
        // 完成 closes the page.
        TextView finish = done.findViewById(done.getResources().getIdentifier("text_finish", "id", done.getPackageName()));
        assertEquals("完成", finish.getText().toString());
        finish.performClick();
        // Clicking finish closes the page without starting anything.
        assertTrue(done.isFinishing());
    }

    @Test
    public void passTaskListShowsTheLearnersTasks() throws Exception {
        Activity tasks = start("com.cydetec.zhidao.module.passTask.activity.PassTaskListActivity", new Intent());
        waitForText(tasks, "带看通关（三月）");
    }

    @Test
    public void studyRankListsTheStoresLearners() throws Exception {
        Activity rank = start("com.cydetec.zhidao.module.study.activity.StudyRankListActivity", new Intent());
        waitForText(rank, "北京一店本周学习排行");
        waitForText(rank, "陈晨");
    }

    @Test
    public void endlessChallengeStartsFromItsDetailWithTheLearnersBank() throws Exception {
        Activity detail = open("zdapp://zhidao/daily/endless/detail");
        waitForText(detail, "北京");
        Activity endless = follow(detail, "tv_action_button");
        assertEquals("DailyEndlessActivity", endless.getClass().getSimpleName());
        View root = endless.getWindow().getDecorView();
        waitUntil("a question of the bank", () -> {
            for (JsonObject q : records("learnQuestions")) {
                if (shows(root, q.get("title").getAsString())) {
                    return true;
                }
            }
            return false;
        });
        waitForText(endless, "最高纪录");
    }

    @Test
    public void knowledgeOpensFromDailyLearningWithTheLearnersTabs() throws Exception {
        Activity index = open("zdapp://zhidao/daily/fighting");
        waitForText(index, "北京");
        Activity knowledge = follow(index, "today_que_container");
        assertEquals("DailyExerciseKnowledgeActivity", knowledge.getClass().getSimpleName());
        waitForText(knowledge, "能力图谱");
        waitUntil("the point view", () -> ((android.view.ViewGroup) knowledge.findViewById(
                knowledge.getResources().getIdentifier("lin_container", "id", knowledge.getPackageName()))).getChildCount() > 0);
    }

    @Test
    public void studyTasksListTheirKindsAndTheExamTabListsTheExams() throws Exception {
        // exam 101 is one still to take while the learner has not submitted it
        backend.store().remove("neSubmissions", s -> s.get("userId").getAsLong() == 1001 && s.get("examId").getAsLong() == 101);
        Activity tasks = open("zhidao://zhidaovip.com/ljzd_learningTask");
        waitForText(tasks, "直播通关");
        // the first tab (看直播) lists the live courses
        waitForText(tasks, backend.store().byId("courseLives", 501).get("title").getAsString());
        View examTab = withText(tasks.getWindow().getDecorView(), "考试");
        assertNotNull("the 考试 tab", examTab);
        // The tab is found by its visible text and clicked to switch the list.
        examTab.performClick();
        waitForText(tasks, "新人入职考试");
    }

    @Test
    public void theOnlineStudyPageKeepsItsOwnLinksAndOpensOtherHostsInTheBrowser() throws Exception {
        // index=3 opens the online-study tab, whose page address is built from backend.baseUrl().
        Activity tasks = open("zhidao://zhidaovip.com/ljzd_learningTask?index=3");
        WebView web = tasks.findViewById(tasks.getResources().getIdentifier("webview", "id", tasks.getPackageName()));
        String more = backend.baseUrl() + "/h5/study/tasks";
        waitUntil("the online study page", () -> more.equals(shadowOf(web).getLastLoadedUrl()));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // a link of the stand-in's pages loads in place, where the bridge is
        assertTrue(client.shouldOverrideUrlLoading(web, more + "?page=2"));
        assertEquals(more + "?page=2", shadowOf(web).getLastLoadedUrl());
        // a page of another host goes to the system browser
        while (shadowOf(tasks).getNextStartedActivity() != null) {
            // what the screen opened before
        }
        // The loop just above drained every start the screen had made, so the next start read
        // below can only come from this override.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/today"));
        // The WebView keeps its last page; the foreign link was not loaded in place.
        assertEquals(more + "?page=2", shadowOf(web).getLastLoadedUrl());
        // The other host's link is handed to an ACTION_VIEW intent, that is, to the system
        // browser.
        Intent browser = shadowOf(tasks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/today", browser.getDataString());
    }

    @Test
    public void joiningAPlanSubscribesTheLearnerAndOffersTheFirstDay() throws Exception {
        // the learner is not in plan 702 yet
        backend.store().remove("dailyPlanUsers", u -> u.get("userId").getAsLong() == 1001 && u.get("planId").getAsLong() == 702);
        Activity detail = open("zdapp://zhidao/daily/detail?daily_detail_id=702");
        waitForText(detail, "加入练习计划");
        View join = detail.findViewById(detail.getResources().getIdentifier("tv_action_button", "id", detail.getPackageName()));
        join.performClick();
        waitForText(detail, "开始第1天打卡");
        // Exactly one membership row exists after the join, so clicking join adds one record and
        // no duplicate.
        assertEquals(1, backend.store().filter("dailyPlanUsers",
                u -> u.get("userId").getAsLong() == 1001 && u.get("planId").getAsLong() == 702).size());
    }

    @Test
    public void fightStartsFromItsGuideThroughTheRoute() throws Exception {
        Activity guide = open("zdapp://zhidao/exam/guide?fightId=801");
        waitForText(guide, "李女士");
        Activity fight = follow(guide, "text_start");
        assertEquals("ExaminationActivity", fight.getClass().getSimpleName());
        waitForText(fight, "客户对房源价格有顾虑");
    }

    @Test
    public void dailyLearningPlanRowOpensThePlansDetail() throws Exception {
        // The plan has to be joined for its row to appear among today's plans.
        joinPlan(701);
        Activity index = open("zdapp://zhidao/daily/fighting");
        waitForText(index, "交易税费7日通");
        // the plan's row in the list of today's plans
        android.view.ViewGroup plans = index.findViewById(
                index.getResources().getIdentifier("lv_plan", "id", index.getPackageName()));
        View row = null;
        // Only laid-out rows are children of the list; the last row showing the title is the one
        // kept.
        for (int i = 0; i < plans.getChildCount(); i++) {
            if (shows(plans.getChildAt(i), "交易税费7日通")) {
                row = plans.getChildAt(i);
            }
        }
        assertNotNull("the row of plan 701", row);
        row.performClick();
        // The started intent is read back and built into the detail screen, as the earlier list
        // test does.
        Intent next = shadowOf(index).getNextStartedActivity();
        assertNotNull("the plan's detail", next);
        assertEquals(EXAMINATION + "DailyExerciseDetailActivity", next.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity detail = org.robolectric.Robolectric.buildActivity(type, next).setup().get();
        waitForText(detail, "交易税费7日通");
        waitForText(detail, "人已加入计划");
    }

    @Test
    public void dailyDetailWithoutAPlanShowsTheLearnersCurrentPlan() throws Exception {
        // the learner's daily practice is plan 702
        joinPlan(702);
        // Without daily_detail_id, the detail screen falls back to the plan the learner has
        // joined.
        Activity detail = open("zdapp://zhidao/daily/detail");
        waitForText(detail, "职业规范每日一练");
        waitForText(detail, "开始第1天打卡");
    }

    @Test
    public void dailyCheckInOpensTheDaysQuestionsOfThePlan() throws Exception {
        // the learner joined plan 701 and has not started today (as the join leaves it)
        backend.store().remove("dailyPlanUsers", u -> u.get("userId").getAsLong() == 1001 && u.get("planId").getAsLong() == 701);
        // clockInDay 0 with empty graspedIds and log is the state a fresh join leaves, so the
        // first day's check-in is offered.
        JsonObject joined = new JsonObject();
        joined.addProperty("userId", 1001);
        joined.addProperty("planId", 701);
        joined.addProperty("clockInDay", 0);
        joined.add("graspedIds", new com.google.gson.JsonArray());
        joined.add("log", new com.google.gson.JsonArray());
        backend.store().insert("dailyPlanUsers", joined);

        Activity detail = open("zdapp://zhidao/daily/detail?daily_detail_id=701");
        waitForText(detail, "开始第1天打卡");
        // tv_action_button is the check-in button here, and it leads to the single-exercise
        // screen.
        Activity checkIn = follow(detail, "tv_action_button");
        assertEquals("DailyOneExerciseActivity", checkIn.getClass().getSimpleName());
        View root = checkIn.getWindow().getDecorView();
        waitUntil("a question of the plan", () -> {
            for (JsonObject q : records("learnQuestions")) {
                if (shows(root, q.get("title").getAsString())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aDailyPracticeRowOfTheDaysTasksOpensItsPlan() throws Exception {
        // A bare activity only hosts the task view; no screen of the app is involved until the
        // click.
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.cydetec.zhidao.module.study.view.StudyModuleDailyTask tasks =
                new com.cydetec.zhidao.module.study.view.StudyModuleDailyTask(host);
        com.cydetec.zhidao.bean.study.DailyTaskInfo practice = new com.cydetec.zhidao.bean.study.DailyTaskInfo();
        practice.projectId = "701";
        // Project type 16 with project id 701 is the case expected to open the daily plan's
        // detail.
        practice.projectType = 16;
        practice.title = "交易税费7日通";
        // The 0 is passed as setTasks' second argument, along with the single practice row.
        tasks.setTasks(java.util.Collections.singletonList(practice), 0);
        android.view.ViewGroup rows = tasks.findViewById(
                host.getResources().getIdentifier("view_container", "id", host.getPackageName()));
        View row = rows.getChildAt(0);
        Intent[] next = new Intent[1];
        // The click is repeated on each poll until a start is recorded, so a click that starts
        // nothing at first is tried again.
        waitUntil("the plan's detail", () -> {
            row.performClick();
            next[0] = shadowOf(host).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(EXAMINATION + "DailyExerciseDetailActivity", next[0].getComponent().getClassName());
        // The string project id "701" must arrive as the int extra daily_detail_id.
        assertEquals(701, app.share.BundleUtil.getInt(next[0].getExtras(), "daily_detail_id"));
    }
}

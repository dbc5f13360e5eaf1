// Backend stand-in: answers ExamApiService (com.cydetec.zhidao.api.examination): normal exams (detail,
// sign-up, questions, a submission scored against the right options, records), morning exams, daily
// practice and plans, the endless challenge, the mistake book and the user's daily-learning data.
// Records: data/exams.json; what a request stores stays in memory.
package stubs.backend.exams;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Paging;
import stubs.backend.Request;
import stubs.backend.Routes;
import stubs.backend.Store;

public class ExamApiHandler implements ApiHandler {

    /** NormalExamState codes (the app's helper enum). */
    static final int NOT_SIGNED_UP = 0, NOT_CHECKED_IN = 1, NOT_STARTED = 2, OPEN = 3, ENDED = 4;

    @Override
    public void register(Routes r) {
        // normal exams
        r.get("/wisdom/server/system/environment", this::getExamSystemConfiguration);
        r.get("/wisdom/server/api/v1/le/paper", this::getExamList);
        r.get("/wisdom/server/api/v2/le/paper/{id}", this::getNormalExamDetailInfo);
        r.get("/wisdom/server/api/v3/le/paper/{id}", this::getNormalExamDetailInfo);
        r.get("/wisdom/server/api/v1/le/paper/{id}/area", this::getNormalExamSiteInfo);
        r.get("/wisdom/server/api/v1/le/paper/{id}/userPoster", this::getNormalExamShareInfo);
        r.get("/wisdom/server/api/v1/le/paper/{id}/user", this::getNormalExamUserInfo);
        r.post("/wisdom/server/api/v1/le/paper/{id}", this::submitNormalExamSignUp);
        r.put("/wisdom/server/api/v1/le/paper/{id}", this::submitNormalExamSignIn);
        r.post("/wisdom/server/api/v1/le/paper/{id}/start", this::startNormalExam);
        r.get("/wisdom/server/api/v1/le/paper/{id}/que", this::getNormalExamQuestions);
        r.get("/wisdom/server/api/v1/le/paper/{id}/ans", this::getNormalExamQuestionsAnswer);
        r.post("/wisdom/server/api/v1/le/paper/{id}/answer", this::submitNormalExamResult);
        r.get("/wisdom/server/api/v1/le/paper/{id}/record", this::getExamRecord);
        r.get("/wisdom/server/api/v1/le/{examId}/left/second", this::checkTimesUp);
        r.post("/wisdom/server/api/v1/le/question/feedback", this::submitMistakeFeedback);
        r.get("/wisdom/server/api/v1/le/exam/{id}/questionnaire", this::getQuestionnaire);
        r.post("/wisdom/server/api/v1/le/questionnaire/hand/{naireUserId}/{questionId}/{version}", this::submitQuestionnaire);
        // morning exams
        r.get("/exam/biz/server/v2/c/exam/future", this::getRecentExams);
        r.get("/exam/biz/server/v2/c/exam/history", this::getHistoryExams);
        r.get("/exam/biz/server/v2/c/exam/{examId}", this::getExamBrief);
        r.post("/exam/biz/server/v2/c/exam/{examId}/paper/{paperId}/start", this::getExamPaper);
        r.post("/exam/biz/server/v2/c/exam/{examId}/paper/{paperId}", this::submitAnswer);
        r.get("/exam/biz/server/v2/c/exam/{examId}/paper/{paperId}", this::getExamAnswer);
        r.get("/exam/biz/server/v1/c/exam/{examId}/paper/{paperId}/score", this::getExamScore);
        DailyLearning.register(r);
    }

    // ---------------------------------------------------------------- normal exams

    Object getExamSystemConfiguration(Request req) {
        return Json.copy(req.store().single("examSettings"));
    }

    private JsonObject exam(Request req) {
        return req.store().require("neExams", req.var("id"));
    }

    private List<JsonObject> submissions(Request req, Object examId) {
        long userId = req.userId();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : req.store().where("neSubmissions", "examId", examId)) {
            if (Exams.num(s, "userId") == userId) {
                out.add(s);
            }
        }
        return Exams.newest(out, "endTime");
    }

    /** Whether the exam's time window (if it has one) is over. */
    private static boolean expired(JsonObject exam) {
        return Json.bool(exam, "restrict") && Exams.now() > Exams.num(exam, "endTime");
    }

    /** The user's state in an exam: signed up, checked in, open, ended (submitted or past its end). */
    int state(Request req, JsonObject exam) {
        Object id = exam.get("id");
        if (!submissions(req, id).isEmpty() || expired(exam)) {
            return ENDED;
        }
        if (Json.bool(exam, "needSign")) {
            JsonObject signUp = Exams.mine(req, "neSignUps", "examId", id);
            if (signUp == null) {
                return NOT_SIGNED_UP;
            }
            if (!Json.bool(signUp, "checkedIn")) {
                return NOT_CHECKED_IN;
            }
        }
        if (Json.bool(exam, "restrict") && Exams.now() < Exams.num(exam, "beginTime")) {
            return NOT_STARTED;
        }
        return OPEN;
    }

    Object getExamList(Request req) {
        int filter = req.intParam("filter", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject exam : req.store().all("neExams")) {
            List<JsonObject> subs = submissions(req, exam.get("id"));
            boolean submitted = !subs.isEmpty();
            // 1 submitted, 2 still to do, 3 over without a submission, -1 all
            if (filter == 1 && !submitted || filter == 2 && (submitted || expired(exam))
                    || filter == 3 && (submitted || !expired(exam))) {
                continue;
            }
            list.add(Json.obj("id", exam.get("id"), "name", exam.get("name"), "state", state(req, exam),
                    "beginTime", exam.get("beginTime"), "endTime", exam.get("endTime"),
                    "signEndTime", exam.get("signEndTime"), "needSign", Json.bool(exam, "needSign"),
                    "restrict", Json.bool(exam, "restrict"),
                    "doneTime", submitted ? subs.get(0).get("endTime") : Json.tree(0)));
        }
        return Paging.page(req, list);
    }

    Object getNormalExamDetailInfo(Request req) {
        JsonObject exam = Json.copy(exam(req));
        exam.remove("signCode");
        exam.remove("userIds");
        int total = 0, count = 0;
        for (JsonObject q : req.store().where("neQuestions", "examId", exam.get("id"))) {
            for (JsonObject leaf : leaves(q)) {
                total += Exams.num(leaf, "score");
                count++;
            }
        }
        exam.addProperty("total", total);
        exam.addProperty("questionNum", count);
        return exam;
    }

    Object getNormalExamSiteInfo(Request req) {
        JsonObject exam = exam(req);
        JsonArray out = new JsonArray();
        for (JsonObject site : req.store().where("neSites", "examId", exam.get("id"))) {
            JsonObject o = Json.copy(site);
            o.addProperty("signNum", req.store().where("neSignUps", "areaId", site.get("id")).size());
            out.add(o);
        }
        return out;
    }

    Object getNormalExamUserInfo(Request req) {
        return userInfo(req, exam(req));
    }

    JsonObject userInfo(Request req, JsonObject exam) {
        Object id = exam.get("id");
        JsonObject user = req.requireUser();
        boolean visible = !exam.has("userIds") || exam.get("userIds").isJsonNull()
                || exam.getAsJsonArray("userIds").contains(user.get("id"));
        int state = state(req, exam);
        JsonObject info = Json.obj("state", state, "tempState", state, "visible", visible, "name", exam.get("name"),
                "pass", exam.get("pass"), "showAnalysis", exam.get("showAnalysis"), "startState", 0);
        JsonObject signUp = Exams.mine(req, "neSignUps", "examId", id);
        if (signUp != null && signUp.has("areaId")) {
            info.add("area", Json.copy(req.store().byId("neSites", signUp.get("areaId"))));
        }
        List<JsonObject> subs = submissions(req, id);
        if (!subs.isEmpty()) {
            JsonObject last = subs.get(0);
            info.add("score", last.get("score"));
            info.add("beginTime", last.get("beginTime"));
            info.add("endTime", last.get("endTime"));
            info.add("mtime", last.get("endTime"));
            info.addProperty("beyond", beyond(req, exam, Exams.num(last, "score")));
            long repeatHour = Exams.num(exam, "repeatHour");
            long next = Exams.num(last, "endTime") + repeatHour * 3600_000L;
            if (repeatHour >= 0 && !expired(exam)) {
                // 2: may take it again now; 3: may take it again from nextStartTime
                info.addProperty("startState", Exams.now() >= next ? 2 : 3);
                info.addProperty("nextStartTime", next);
            }
            if (Exams.now() >= next && repeatHour >= 0) {
                // a new attempt may start: the home page offers it, the last result stays readable
                info.addProperty("tempState", ENDED);
            }
        }
        return info;
    }

    /** Percent of the other users' last scores in this exam that are below the score. */
    private int beyond(Request req, JsonObject exam, long score) {
        Map<Long, Long> last = new HashMap<>();
        long me = req.userId();
        for (JsonObject s : Exams.newest(req.store().where("neSubmissions", "examId", exam.get("id")), "endTime")) {
            long user = Exams.num(s, "userId");
            if (user != me && !last.containsKey(user)) {
                last.put(user, Exams.num(s, "score"));
            }
        }
        if (last.isEmpty()) {
            return 100;
        }
        long below = last.values().stream().filter(v -> v < score).count();
        return (int) (below * 100 / last.size());
    }

    Object submitNormalExamSignUp(Request req) {
        JsonObject exam = exam(req);
        if (!Json.bool(exam, "needSign")) {
            throw ApiError.bad(417, "本次考试无需报名");
        }
        if (Exams.now() > Exams.num(exam, "signEndTime")) {
            throw ApiError.bad(417, "报名已截止");
        }
        if (Exams.mine(req, "neSignUps", "examId", exam.get("id")) != null) {
            throw ApiError.bad(417, "你已报名");
        }
        JsonObject signUp = Json.obj("userId", req.userId(), "examId", exam.get("id"), "checkedIn", false);
        String area = req.param("areaId");
        if (area != null) {
            JsonObject site = req.store().require("neSites", area);
            if (Exams.num(site, "person") > 0
                    && req.store().where("neSignUps", "areaId", site.get("id")).size() >= Exams.num(site, "person")) {
                throw ApiError.bad(417, "该考点已报满");
            }
            signUp.add("areaId", site.get("id"));
        }
        req.store().insert("neSignUps", signUp);
        return new JsonObject();
    }

    Object submitNormalExamSignIn(Request req) {
        JsonObject exam = exam(req);
        JsonObject signUp = Exams.mine(req, "neSignUps", "examId", exam.get("id"));
        if (signUp == null) {
            throw ApiError.bad(417, "请先报名");
        }
        if (!String.valueOf(Json.str(exam, "signCode")).equals(req.param("code"))) {
            throw ApiError.bad(417, "签到码错误");
        }
        signUp.addProperty("checkedIn", true);
        return new JsonObject();
    }

    Object startNormalExam(Request req) {
        JsonObject exam = exam(req);
        JsonObject info = userInfo(req, exam);
        if (!Json.bool(info, "visible")) {
            throw ApiError.bad(417, "你不在本次考生范围内");
        }
        int state = info.get("state").getAsInt();
        boolean retake = state == ENDED && Exams.num(info, "startState") == 2;
        if (state != OPEN && !retake) {
            throw ApiError.bad(417, state == NOT_STARTED ? "考试还未开始" : state == ENDED ? "考试已结束" : "请先完成报名和签到");
        }
        JsonObject start = Exams.mine(req, "neStarts", "examId", exam.get("id"));
        if (start == null) {
            start = req.store().insert("neStarts", Json.obj("userId", req.userId(), "examId", exam.get("id")));
        }
        if (!start.has("startTime") || retake && Exams.num(start, "startTime") < Exams.num(submissions(req, exam.get("id")).get(0), "endTime")) {
            start.addProperty("startTime", Exams.now());
        }
        return new JsonObject();
    }

    /** A question's own scored parts: the question itself, or a case's sub-questions. */
    static List<JsonObject> leaves(JsonObject q) {
        List<JsonObject> subs = Exams.objects(q.get("subQues"));
        if (subs.isEmpty()) {
            List<JsonObject> one = new ArrayList<>();
            one.add(q);
            return one;
        }
        return subs;
    }

    Object getNormalExamQuestions(Request req) {
        JsonObject exam = exam(req);
        JsonArray out = new JsonArray();
        for (JsonObject q : req.store().where("neQuestions", "examId", exam.get("id"))) {
            JsonObject o = Json.pick(q, "id", "title", "typeCateId", "score", "pics");
            o.add("items", Exams.learnItems(q, false, null));
            JsonArray subs = new JsonArray();
            for (JsonObject s : Exams.objects(q.get("subQues"))) {
                JsonObject so = Json.pick(s, "id", "title", "typeCateId", "score");
                so.add("items", Exams.learnItems(s, false, null));
                subs.add(so);
            }
            o.add("subQues", subs);
            out.add(o);
        }
        return out;
    }

    /** que -> chosen option ids from the submitted answerJson ([{"que": 1, "ans": "11,12"}, ...]). */
    static Map<Long, Set<Long>> answers(String answerJson) {
        Map<Long, Set<Long>> out = new HashMap<>();
        if (answerJson == null || answerJson.isEmpty()) {
            return out;
        }
        JsonElement parsed = Json.parse(answerJson);
        if (parsed.isJsonArray()) {
            for (JsonElement e : parsed.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                out.put(a.get("que").getAsLong(), Exams.ids(a.has("ans") && !a.get("ans").isJsonNull() ? a.get("ans").getAsString() : ""));
            }
        }
        return out;
    }

    Object submitNormalExamResult(Request req) {
        JsonObject exam = exam(req);
        JsonObject start = Exams.mine(req, "neStarts", "examId", exam.get("id"));
        if (start == null || !start.has("startTime")) {
            throw ApiError.bad(417, "请先开始考试");
        }
        List<JsonObject> subs = submissions(req, exam.get("id"));
        if (!subs.isEmpty() && Exams.num(subs.get(0), "beginTime") == Exams.num(start, "startTime")) {
            throw ApiError.bad(417, "本次考试已交卷");
        }
        Map<Long, Set<Long>> answers = answers(req.requireParam("answerJson"));
        long score = 0;
        JsonArray detail = new JsonArray();
        for (JsonObject q : req.store().where("neQuestions", "examId", exam.get("id"))) {
            for (JsonObject leaf : leaves(q)) {
                long qid = leaf.get("id").getAsLong();
                Set<Long> chosen = answers.getOrDefault(qid, new LinkedHashSet<>());
                boolean right = Exams.correct(leaf, chosen);
                if (right) {
                    score += Exams.num(leaf, "score");
                }
                detail.add(Json.obj("que", qid, "ans", Json.arr(new ArrayList<>(chosen)), "right", right));
            }
        }
        for (JsonObject old : subs) {
            old.addProperty("isFinal", 0);
        }
        req.store().insert("neSubmissions", Json.obj("userId", req.userId(), "examId", exam.get("id"),
                "score", score, "pass", exam.get("pass"), "beginTime", start.get("startTime"), "endTime", Exams.now(),
                "cost", req.intParam("cost", 0), "timeout", req.intParam("timeout", 0), "isFinal", 1,
                "name", exam.get("name"), "showAnalysis", exam.get("showAnalysis"), "answers", detail));
        return userInfo(req, exam);
    }

    Object getNormalExamQuestionsAnswer(Request req) {
        JsonObject exam = exam(req);
        List<JsonObject> subs = submissions(req, exam.get("id"));
        if (subs.isEmpty()) {
            throw ApiError.bad(417, "还没有交卷");
        }
        if (Exams.num(exam, "showAnalysis") != 1) {
            throw ApiError.bad(417, "本次考试不公布答案");
        }
        Map<Long, Set<Long>> mine = new HashMap<>();
        for (JsonObject a : Exams.objects(subs.get(0).get("answers"))) {
            Set<Long> ids = new LinkedHashSet<>();
            a.getAsJsonArray("ans").forEach(x -> ids.add(x.getAsLong()));
            mine.put(a.get("que").getAsLong(), ids);
        }
        JsonArray out = new JsonArray();
        for (JsonObject q : req.store().where("neQuestions", "examId", exam.get("id"))) {
            JsonObject o = answered(req, exam, q, mine);
            JsonArray subList = new JsonArray();
            for (JsonObject s : Exams.objects(q.get("subQues"))) {
                subList.add(answered(req, exam, s, mine));
            }
            o.add("learnQuestionV1List", subList);
            if (q.has("pics")) {
                o.add("pics", q.get("pics"));
            }
            out.add(o);
        }
        return out;
    }

    /** A question with the right and the user's options, the right rate over all users' last answers and the most chosen wrong option. */
    private JsonObject answered(Request req, JsonObject exam, JsonObject q, Map<Long, Set<Long>> mine) {
        long qid = q.get("id").getAsLong();
        JsonObject o = Exams.learnQuestion(q, mine.getOrDefault(qid, new LinkedHashSet<>()));
        int total = 0, right = 0;
        Map<Long, Integer> wrongChoices = new HashMap<>();
        Set<Long> rightIds = Exams.rightIds(q);
        for (JsonObject s : req.store().where("neSubmissions", "examId", exam.get("id"))) {
            for (JsonObject a : Exams.objects(s.get("answers"))) {
                if (a.get("que").getAsLong() != qid) {
                    continue;
                }
                total++;
                if (Json.bool(a, "right")) {
                    right++;
                }
                a.getAsJsonArray("ans").forEach(x -> {
                    if (!rightIds.contains(x.getAsLong())) {
                        wrongChoices.merge(x.getAsLong(), 1, Integer::sum);
                    }
                });
            }
        }
        o.addProperty("rightRate", total == 0 ? -1 : right * 100 / total);
        o.addProperty("mistakeItem", wrongChoices.entrySet().stream().max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey).orElse(0L));
        return o;
    }

    Object getExamRecord(Request req) {
        JsonObject exam = exam(req);
        int passType = req.intParam("passType", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : submissions(req, exam.get("id"))) {
            boolean passed = Exams.num(s, "score") >= Exams.num(s, "pass");
            if (passType == 1 && !passed || passType == 0 && passed) {
                continue;
            }
            list.add(Json.pick(s, "id", "name", "score", "pass", "beginTime", "endTime", "isFinal", "showAnalysis"));
        }
        return Paging.page(req, list);
    }

    Object checkTimesUp(Request req) {
        JsonObject exam = req.store().require("neExams", req.var("examId"));
        JsonObject start = Exams.mine(req, "neStarts", "examId", exam.get("id"));
        long time = Exams.num(exam, "time");
        if (start == null || time < 0) {
            return Integer.MAX_VALUE;
        }
        long left = time - (Exams.now() - Exams.num(start, "startTime")) / 1000;
        return (int) Math.max(left, 0);
    }

    Object submitMistakeFeedback(Request req) {
        JsonObject fb = req.store().insert("neFeedbacks", Json.obj("userId", req.userId(),
                "examId", req.intParam("examId", 0), "queId", req.intParam("queId", 0),
                "feedbackTypes", req.param("feedbackTypes"), "remarks", req.param("remarks")));
        return fb.get("id");
    }

    Object getQuestionnaire(Request req) {
        JsonObject naire = req.store().find("neQuestionnaires", "examId", req.var("id"));
        if (naire == null) {
            throw ApiError.notFound("no questionnaire");
        }
        JsonObject o = Json.copy(naire);
        o.addProperty("naireUserId", req.userId());
        o.addProperty("evaluated", !req.store().filter("neQuestionnaireAnswers",
                a -> Exams.num(a, "userId") == req.userId() && Exams.num(a, "questionId") == Exams.num(naire, "questionId")).isEmpty());
        return o;
    }

    Object submitQuestionnaire(Request req) {
        if (Long.parseLong(req.var("naireUserId")) != req.userId()) {
            throw ApiError.bad(417, "问卷不属于当前用户");
        }
        req.store().insert("neQuestionnaireAnswers", Json.obj("userId", req.userId(),
                "questionId", Long.parseLong(req.var("questionId")), "version", Integer.parseInt(req.var("version")),
                "choice", req.requireParam("choice")));
        return new JsonObject();
    }

    Object getNormalExamShareInfo(Request req) {
        JsonObject exam = exam(req);
        JsonObject user = req.requireUser();
        List<JsonObject> subs = submissions(req, exam.get("id"));
        long score = subs.isEmpty() ? 0 : Exams.num(subs.get(0), "score");
        return Json.obj("userName", user.get("showName"), "avatar", user.get("avatar"), "examName", exam.get("name"),
                "score", score, "beyond", beyond(req, exam, score), "qrCodeUrl", "${backend}/app");
    }

    // ---------------------------------------------------------------- morning exams

    private JsonObject morning(Request req) {
        return req.store().require("morningExams", req.var("examId"));
    }

    private JsonObject paper(Request req, JsonObject exam) {
        if (!String.valueOf(Exams.num(exam, "paperId")).equals(req.var("paperId"))) {
            throw ApiError.notFound("paper " + req.var("paperId") + " not found");
        }
        return exam;
    }

    private JsonObject morningSubmission(Request req, Object examId) {
        return Exams.mine(req, "morningSubmissions", "examId", examId);
    }

    /** RecentExamInfo: 0 coming, 1 open, 2 answered, 3 missed. */
    private JsonObject recentInfo(Request req, JsonObject exam) {
        JsonObject sub = morningSubmission(req, exam.get("id"));
        JsonObject start = Exams.mine(req, "morningStarts", "examId", exam.get("id"));
        long now = Exams.now();
        int state = sub != null ? 2 : now < Exams.num(exam, "begin") ? 0 : now > Exams.num(exam, "end") ? 3 : 1;
        boolean overtime = sub == null && start != null && Exams.num(exam, "duration") > 0
                && now > Exams.num(start, "startTime") + Exams.num(exam, "duration") * 1000;
        return Json.obj("examId", exam.get("id"), "paperId", exam.get("paperId"), "title", exam.get("title"),
                "type", exam.get("type"), "state", state, "begin", exam.get("begin"), "end", exam.get("end"),
                "overtime", overtime, "showScore", Json.bool(exam, "showScore"), "showAnalysis", Json.bool(exam, "showAnalysis"),
                "userScore", sub == null ? 0 : sub.get("score"),
                "dateString", new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date(Exams.num(exam, "begin"))));
    }

    Object getRecentExams(Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject exam : req.store().all("morningExams")) {
            JsonObject info = recentInfo(req, exam);
            int state = info.get("state").getAsInt();
            if (state == 0 || state == 1) {
                out.add(info);
            }
        }
        return out;
    }

    Object getHistoryExams(Request req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject exam : req.store().all("morningExams")) {
            JsonObject info = recentInfo(req, exam);
            int state = info.get("state").getAsInt();
            if (state == 2 || state == 3) {
                list.add(info);
            }
        }
        JsonObject page = Paging.page(req, list);
        page.addProperty("nextPage", page.get("pageNo").getAsInt() + 1);
        return page;
    }

    Object getExamBrief(Request req) {
        JsonObject exam = morning(req);
        if (Exams.now() > Exams.num(exam, "end")) {
            throw ApiError.bad(1104, "考试已结束");
        }
        if (morningSubmission(req, exam.get("id")) != null) {
            throw ApiError.bad(1103, "你已参加过本次考试");
        }
        return Json.obj("examId", exam.get("id"), "paperId", exam.get("paperId"), "title", exam.get("title"),
                "description", exam.get("description"), "type", exam.get("type"), "duration", exam.get("duration"),
                "end", exam.get("end"), "questionCount", Exams.objects(exam.get("questions")).size(),
                "passScore", exam.get("passScore"));
    }

    private JsonArray paperQuestions(JsonObject exam, Map<Long, Set<Long>> chosen, boolean withRight) {
        JsonArray out = new JsonArray();
        for (JsonObject q : Exams.objects(exam.get("questions"))) {
            JsonObject o = Json.pick(q, "id", "title", "type");
            if (withRight) {
                o.add("analysis", q.get("analysis"));
            }
            JsonArray items = new JsonArray();
            Set<Long> mine = chosen == null ? null : chosen.getOrDefault(q.get("id").getAsLong(), new LinkedHashSet<>());
            for (JsonObject item : Exams.items(q)) {
                JsonObject io = Json.pick(item, "id", "sort", "choice");
                if (withRight) {
                    io.addProperty("rightAnswer", Json.bool(item, "right"));
                }
                if (mine != null) {
                    io.addProperty("userAnswer", mine.contains(item.get("id").getAsLong()));
                }
                items.add(io);
            }
            o.add("examQuestionItemV1List", items);
            out.add(o);
        }
        return out;
    }

    Object getExamPaper(Request req) {
        JsonObject exam = paper(req, morning(req));
        if (morningSubmission(req, exam.get("id")) != null) {
            throw ApiError.bad(1103, "你已参加过本次考试");
        }
        if (Exams.now() > Exams.num(exam, "end")) {
            throw ApiError.bad(1104, "考试已结束");
        }
        JsonObject start = Exams.mine(req, "morningStarts", "examId", exam.get("id"));
        if (start == null) {
            start = req.store().insert("morningStarts", Json.obj("userId", req.userId(), "examId", exam.get("id"),
                    "startTime", Exams.now()));
        }
        JsonObject o = Json.obj("id", exam.get("paperId"), "examId", exam.get("id"), "duration", exam.get("duration"),
                "startExamTime", start.get("startTime"), "showAnalysis", Json.bool(exam, "showAnalysis"),
                "showScore", Json.bool(exam, "showScore"));
        o.add("questionList", paperQuestions(exam, null, false));
        return o;
    }

    /** userAnswerJson: [{"questionId": 1, "answerIds": [11, 12]}, ...]; the score is the share of right questions, out of 100. */
    Object submitAnswer(Request req) {
        JsonObject exam = paper(req, morning(req));
        if (morningSubmission(req, exam.get("id")) != null) {
            throw ApiError.bad(1105, "本次考试已交卷");
        }
        if (Exams.mine(req, "morningStarts", "examId", exam.get("id")) == null) {
            throw ApiError.bad(1102, "请先开始答题");
        }
        Map<Long, Set<Long>> chosen = new HashMap<>();
        JsonElement parsed = Json.parse(req.requireParam("userAnswerJson"));
        for (JsonElement e : parsed.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            Set<Long> ids = new LinkedHashSet<>();
            a.getAsJsonArray("answerIds").forEach(x -> ids.add(x.getAsLong()));
            chosen.put(a.get("questionId").getAsLong(), ids);
        }
        List<JsonObject> questions = Exams.objects(exam.get("questions"));
        int right = 0;
        for (JsonObject q : questions) {
            if (Exams.correct(q, chosen.getOrDefault(q.get("id").getAsLong(), new LinkedHashSet<>()))) {
                right++;
            }
        }
        int score = questions.isEmpty() ? 0 : right * 100 / questions.size();
        JsonObject answers = new JsonObject();
        chosen.forEach((k, v) -> answers.add(String.valueOf(k), Json.arr(new ArrayList<>(v))));
        req.store().insert("morningSubmissions", Json.obj("userId", req.userId(), "examId", exam.get("id"),
                "score", score, "answers", answers, "time", Exams.now()));
        return exam.get("id");
    }

    Object getExamScore(Request req) {
        JsonObject exam = paper(req, morning(req));
        JsonObject sub = morningSubmission(req, exam.get("id"));
        if (sub == null) {
            throw ApiError.notFound("还没有交卷");
        }
        return Json.obj("examId", exam.get("id"), "paperId", exam.get("paperId"), "examTitle", exam.get("title"),
                "score", sub.get("score"));
    }

    Object getExamAnswer(Request req) {
        JsonObject exam = paper(req, morning(req));
        JsonObject sub = morningSubmission(req, exam.get("id"));
        if (sub == null) {
            throw ApiError.bad(1102, "还没有交卷");
        }
        Map<Long, Set<Long>> chosen = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : sub.getAsJsonObject("answers").entrySet()) {
            Set<Long> ids = new LinkedHashSet<>();
            e.getValue().getAsJsonArray().forEach(x -> ids.add(x.getAsLong()));
            chosen.put(Long.parseLong(e.getKey()), ids);
        }
        JsonObject o = Json.obj("id", exam.get("paperId"), "examId", exam.get("id"), "duration", exam.get("duration"),
                "showAnalysis", Json.bool(exam, "showAnalysis"), "showScore", Json.bool(exam, "showScore"));
        o.add("questionList", paperQuestions(exam, chosen, true));
        return o;
    }

    static Store store(Request req) {
        return req.store();
    }
}

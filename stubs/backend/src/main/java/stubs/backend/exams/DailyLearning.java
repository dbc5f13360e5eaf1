// Backend stand-in: the daily-learning part of ExamApiService's answers (ExamApiHandler registers
// these routes): the user's city and question bank, daily practice groups, the endless challenge,
// the mistake book, daily plans and the learning analysis. Records: data/exams.json.
package stubs.backend.exams;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import stubs.backend.ApiError;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

final class DailyLearning {

    static final int GROUP_SIZE = 5;
    static final int CHALLENGE_BATCH = 5;

    private DailyLearning() {
    }

    static void register(Routes r) {
        r.get("/wisdom/server/v1/learn/user", DailyLearning::getDailyUserInfo);
        r.get("/wisdom/server/v3/learn/user", DailyLearning::getDailyUserInfo);
        r.put("/wisdom/server/v1/learn/user/city", DailyLearning::changeUserDailyCityInfo);
        r.get("/wisdom/server/v1/learn/city", DailyLearning::getDailyCityInfo);
        r.get("/wisdom/server/v2/learn/city", DailyLearning::getCityInfoV2);
        r.get("/wisdom/server/v1/app/bank", DailyLearning::getBankInfoV2);
        r.get("/wisdom/server/v1/user/bank/check", DailyLearning::checkCityQuestionV2);
        r.get("/wisdom/server/v1/learn/user/duration", DailyLearning::getUserDaysInfo);
        r.get("/wisdom/server/v1/learn/chicken/soup", DailyLearning::getChickenSoupInfo);
        r.get("/wisdom/server/v1/learn/feedbackType", DailyLearning::getExamMistakeType);
        r.post("/wisdom/server/v2/learn/question/feedback", DailyLearning::submitExamMistake);
        // practice groups
        r.get("/wisdom/server/v1/learn/practice", DailyLearning::startOneDailyExe);
        r.post("/wisdom/server/v1/learn/practice/answer", DailyLearning::commitExeAnswer);
        r.put("/wisdom/server/v1/learn/practice/done", DailyLearning::commitOneGroupExeInfo);
        // endless challenge
        r.get("/wisdom/server/v1/learn/challenge/status", DailyLearning::getEndlessStatus);
        r.get("/wisdom/server/v1/learn/challenge", DailyLearning::startChallenge);
        r.get("/wisdom/server/v1/learn/challenge/question", DailyLearning::getNextChallengeInfos);
        r.put("/wisdom/server/v1/learn/challenge/submit", DailyLearning::commitChallengeAnswer);
        r.get("/wisdom/server/v1/learn/challenge/result", DailyLearning::getChallengeResult);
        r.get("/wisdom/server/v1/learn/challenge/score", DailyLearning::getuserScoreList);
        // mistake book
        r.get("/wisdom/server/v1/learn/wrongBook/que/up", DailyLearning::startWeltaNiaExe);
        r.put("/wisdom/server/v1/learn/wrongBook/submit", DailyLearning::commitWeltaNiaAnswer);
        r.post("/wisdom/server/v1/learn/wrongBook/que/up", DailyLearning::commitWeltaNiaResult);
        r.delete("/wisdom/server/v1/learn/wrongBook/clean", DailyLearning::clearWeltaNiaQue);
        // analysis
        r.get("/wisdom/server/v2/learn/user/today", DailyLearning::getDailyAnalysisUserTodayInfo);
        r.get("/wisdom/server/v1/learn/user/today", DailyLearning::getDailyAnalysisUserTodayInfo);
        r.get("/wisdom/server/v1/learn/user/recent", DailyLearning::getDailyRecentInfo);
        r.get("/wisdom/server/v1/learn/user/knowledge", DailyLearning::getDailyGraphInfo);
        // daily plans
        r.get("/wisdom/server/v3/dailyExecise/appList", DailyLearning::getDailyExeList);
        r.get("/wisdom/server/v2/dailyExecise/appList", DailyLearning::getDailyExeList);
        r.get("/wisdom/server/v2/dailyExecise/appDetail", DailyLearning::getDailyExeDetail);
        r.get("/wisdom/server/v1/dailyExecise/appDetail", DailyLearning::getDailyExeDetail);
        r.put("/wisdom/server/v1/dailyExecise/subscribe", DailyLearning::subscribeOneExercise);
        r.get("/wisdom/server/v1/dailyExecise/questions", DailyLearning::getDailyExeQuestions);
        r.put("/wisdom/server/v1/dailyExecise/question", DailyLearning::commitDailyOneExeAnswer);
        r.put("/wisdom/server/v1/dailyExecise/execises", DailyLearning::finishDailyOneExe);
        r.get("/wisdom/server/v1/dailyExecise/clockInList", DailyLearning::getMyDailyExeList);
        r.get("/wisdom/server/v1/dailyExecise/archs", DailyLearning::getDailyAchieveInfo);
    }

    // ---------------------------------------------------------------- the user and the city

    static String today() {
        return day(Exams.now());
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /** The user's daily-learning record; made on first use, with the city of the user's own city code. */
    static JsonObject learnUser(Request req) {
        JsonObject u = Exams.mine(req, "learnUsers", "userId", req.userId());
        if (u == null) {
            JsonObject user = req.requireUser();
            JsonObject city = req.store().find("learnCities", "code", Json.str(user, "cityCode"));
            u = req.store().insert("learnUsers", Json.obj("userId", req.userId(),
                    "cityId", city == null ? 0 : city.get("id"), "challengeCityId", city == null ? 0 : city.get("id"),
                    "bestRecord", 0, "gain", 0, "days", 0));
        }
        return u;
    }

    static JsonObject city(Request req, long id) {
        return req.store().byId("learnCities", id);
    }

    static JsonObject userInfo(Request req) {
        JsonObject u = learnUser(req);
        JsonObject city = city(req, Exams.num(u, "cityId"));
        if (city == null) {
            throw ApiError.bad(6001, "请先选择城市");
        }
        JsonObject challengeCity = city(req, Exams.num(u, "challengeCityId"));
        return Json.obj("cityId", city.get("id"), "cityName", city.get("name"),
                "challengeCityId", challengeCity == null ? city.get("id") : challengeCity.get("id"),
                "challengeCityName", challengeCity == null ? city.get("name") : challengeCity.get("name"),
                "bestRecord", u.get("bestRecord"), "gain", knownQuestions(req).size());
    }

    static Object getDailyUserInfo(Request req) {
        return Json.result(userInfo(req));
    }

    /** challengeFlag 1 changes the endless challenge's city, otherwise the practice city. */
    static Object changeUserDailyCityInfo(Request req) {
        JsonObject city = req.store().require("learnCities", req.requireParam("cityId"));
        JsonObject u = learnUser(req);
        u.add(req.intParam("challengeFlag", 0) == 1 ? "challengeCityId" : "cityId", city.get("id"));
        return Json.result(userInfo(req));
    }

    static JsonObject cityInfo(JsonObject c) {
        return Json.pick(c, "id", "name", "code");
    }

    static Object getDailyCityInfo(Request req) {
        JsonArray out = new JsonArray();
        req.store().all("learnCities").forEach(c -> out.add(cityInfo(c)));
        return out;
    }

    /** Cities with a bank, the current one first, then the recommended ones, then all grouped by initial. */
    static JsonObject cityInfoV2(Request req, String field) {
        JsonObject u = learnUser(req);
        JsonObject current = city(req, Exams.num(u, field));
        JsonArray recommend = new JsonArray();
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject c : req.store().all("learnCities")) {
            if (Json.bool(c, "recommend")) {
                recommend.add(cityInfo(c));
            }
            groups.computeIfAbsent(Json.str(c, "initial"), k -> new JsonArray()).add(cityInfo(c));
        }
        JsonArray group = new JsonArray();
        new TreeSet<>(groups.keySet()).forEach(k -> group.add(Json.obj("initial", k, "cities", groups.get(k))));
        return Json.obj("current", current == null ? null : cityInfo(current),
                "currentChallenge", current == null ? null : cityInfo(city(req, Exams.num(u, "challengeCityId")) == null ? current : city(req, Exams.num(u, "challengeCityId"))),
                "recommend", recommend, "group", group);
    }

    static Object getCityInfoV2(Request req) {
        return cityInfoV2(req, "cityId");
    }

    /** The practice bank (currentCity) and the challenge bank (basicCity). */
    static Object getBankInfoV2(Request req) {
        return Json.obj("currentCity", cityInfoV2(req, "cityId"), "basicCity", cityInfoV2(req, "challengeCityId"));
    }

    /** The questions of a city's bank and of the common bank (cityId 0). */
    static List<JsonObject> bank(Request req, long cityId) {
        return req.store().filter("learnQuestions", q -> Exams.num(q, "cityId") == cityId || Exams.num(q, "cityId") == 0);
    }

    static Object checkCityQuestionV2(Request req) {
        JsonObject u = learnUser(req);
        long cityId = Exams.num(u, req.intParam("isChallenge", 0) == 1 ? "challengeCityId" : "cityId");
        if (city(req, cityId) == null) {
            return Json.obj("state", 2, "text", "请先选择城市");
        }
        boolean hasOwn = !req.store().filter("learnQuestions", q -> Exams.num(q, "cityId") == cityId).isEmpty();
        return hasOwn ? Json.obj("state", 0, "text", "") : Json.obj("state", 1, "text", "当前城市暂无题库，请切换城市");
    }

    /** Days on which the user answered anything (practice, plan or challenge). */
    static Set<String> learnDays(Request req) {
        Set<String> days = new TreeSet<>();
        for (JsonObject a : Exams.allMine(req, "learnAnswers")) {
            days.add(day(Exams.num(a, "time")));
        }
        return days;
    }

    static Object getUserDaysInfo(Request req) {
        return (int) Exams.num(learnUser(req), "days") + learnDays(req).size();
    }

    static List<String> soups(Request req, String usage) {
        List<String> out = new ArrayList<>();
        for (JsonObject s : req.store().where("chickenSoups", "usage", usage)) {
            out.add(Json.str(s, "content"));
        }
        return out;
    }

    static String soup(Request req, String usage) {
        List<String> list = soups(req, usage);
        return list.isEmpty() ? "" : list.get((int) (Exams.now() / 1000 % list.size()));
    }

    static Object getChickenSoupInfo(Request req) {
        JsonArray out = new JsonArray();
        soups(req, req.param("usage", "")).forEach(s -> out.add(Json.obj("content", s)));
        return out;
    }

    static Object getExamMistakeType(Request req) {
        return req.store().single("learnSettings").get("feedbackTypes");
    }

    static Object submitExamMistake(Request req) {
        JsonObject fb = Json.obj("userId", req.userId());
        req.allParams().forEach((k, v) -> fb.addProperty(k, v.isEmpty() ? "" : v.get(0)));
        req.store().insert("learnFeedbacks", fb);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- answers, known questions, the mistake book

    /** Records an answer (right is worked out from the choice, not taken from the app); a wrong one goes into the mistake book. */
    static boolean answer(Request req, String source, long sourceId, JsonObject question, Set<Long> chosen) {
        boolean right = Exams.correct(question, chosen);
        req.store().insert("learnAnswers", Json.obj("userId", req.userId(), "source", source, "sourceId", sourceId,
                "questionId", question.get("id"), "choice", Json.arr(new ArrayList<>(chosen)), "right", right,
                "time", Exams.now()));
        if (!right && Exams.mine(req, "learnWrongBook", "questionId", question.get("id")) == null) {
            req.store().insert("learnWrongBook", Json.obj("userId", req.userId(), "questionId", question.get("id"),
                    "cityId", question.get("cityId"), "time", Exams.now()));
        }
        return right;
    }

    /** Ids of the questions the user has answered right at least once. */
    static Set<Long> knownQuestions(Request req) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonObject a : Exams.allMine(req, "learnAnswers")) {
            if (Json.bool(a, "right")) {
                ids.add(Exams.num(a, "questionId"));
            }
        }
        return ids;
    }

    /** A bank question for the app, with the right rate and most chosen wrong option over all users' answers. */
    static JsonObject learnQuestion(Request req, JsonObject q) {
        long qid = q.get("id").getAsLong();
        int total = 0, right = 0;
        Map<Long, Integer> wrong = new HashMap<>();
        Set<Long> rightIds = Exams.rightIds(q);
        for (JsonObject a : req.store().where("learnAnswers", "questionId", qid)) {
            total++;
            if (Json.bool(a, "right")) {
                right++;
            }
            a.getAsJsonArray("choice").forEach(x -> {
                if (!rightIds.contains(x.getAsLong())) {
                    wrong.merge(x.getAsLong(), 1, Integer::sum);
                }
            });
        }
        JsonObject o = Exams.learnQuestion(q, null);
        o.addProperty("rightRate", total == 0 ? -1 : right * 100 / total);
        o.addProperty("mistakeItem", wrong.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(0L));
        o.addProperty("pit", wrong.isEmpty() ? 0 : 1);
        return o;
    }

    static JsonObject question(Request req, Object id) {
        return req.store().require("learnQuestions", id);
    }

    // ---------------------------------------------------------------- practice groups

    /** A group of questions from the user's city bank, the ones not yet known first. */
    static Object startOneDailyExe(Request req) {
        JsonObject u = learnUser(req);
        if (city(req, Exams.num(u, "cityId")) == null) {
            return Json.obj("state", 2, "text", "请先选择城市");
        }
        Set<Long> known = knownQuestions(req);
        List<JsonObject> bank = Exams.shuffledCopy(bank(req, Exams.num(u, "cityId")), Exams.now());
        bank.sort((a, b) -> Boolean.compare(known.contains(a.get("id").getAsLong()), known.contains(b.get("id").getAsLong())));
        List<JsonObject> group = bank.subList(0, Math.min(GROUP_SIZE, bank.size()));
        JsonArray ids = new JsonArray();
        JsonArray practice = new JsonArray();
        for (JsonObject q : group) {
            ids.add(q.get("id"));
            practice.add(learnQuestion(req, q));
        }
        JsonObject p = req.store().insert("learnPractices", Json.obj("userId", req.userId(), "questionIds", ids,
                "time", Exams.now(), "done", false));
        return Json.obj("practiceId", p.get("id"), "state", 0, "text", "", "practice", practice);
    }

    static JsonObject practice(Request req, String idParam) {
        JsonObject p = req.store().require("learnPractices", req.requireParam(idParam));
        if (Exams.num(p, "userId") != req.userId()) {
            throw ApiError.notFound("practice not found");
        }
        return p;
    }

    static Object commitExeAnswer(Request req) {
        JsonObject p = practice(req, "practiceId");
        JsonObject q = question(req, req.requireParam("questionId"));
        if (!p.getAsJsonArray("questionIds").contains(q.get("id"))) {
            throw ApiError.bad(400, "题目不在本组练习中");
        }
        answer(req, "practice", p.get("id").getAsLong(), q, Exams.ids(req.param("choice")));
        return new JsonObject();
    }

    static Object commitOneGroupExeInfo(Request req) {
        JsonObject p = practice(req, "practiceId");
        p.addProperty("done", true);
        p.addProperty("during", req.intParam("during", 0));
        int notRight = 0;
        for (JsonObject a : req.store().where("learnAnswers", "sourceId", p.get("id"))) {
            if ("practice".equals(Json.str(a, "source")) && !Json.bool(a, "right")) {
                notRight++;
            }
        }
        int times = 0;
        for (JsonObject x : Exams.allMine(req, "learnPractices")) {
            if (Json.bool(x, "done") && today().equals(day(Exams.num(x, "time")))) {
                times++;
            }
        }
        return Json.obj("practiceId", p.get("id"), "state", 0, "times", times, "notRight", notRight,
                "chickenSoup", soup(req, "jieshu"));
    }

    // ---------------------------------------------------------------- endless challenge

    static Object getEndlessStatus(Request req) {
        JsonObject settings = req.store().single("learnSettings");
        return Json.obj("challengeSwitch", Json.bool(settings, "challengeOn") ? "on" : "off",
                "chickenSoup", soup(req, "tiaozhan"));
    }

    static JsonArray nextBatch(Request req, JsonObject challenge) {
        JsonArray given = challenge.getAsJsonArray("questionIds");
        List<JsonObject> bank = Exams.shuffledCopy(bank(req, Exams.num(challenge, "cityId")), Exams.num(challenge, "id"));
        JsonArray out = new JsonArray();
        for (JsonObject q : bank) {
            if (out.size() >= CHALLENGE_BATCH) {
                break;
            }
            if (!given.contains(q.get("id"))) {
                given.add(q.get("id"));
                out.add(learnQuestion(req, q));
            }
        }
        return out;
    }

    static Object startChallenge(Request req) {
        JsonObject u = learnUser(req);
        long cityId = Exams.num(u, "challengeCityId");
        if (city(req, cityId) == null) {
            return Json.obj("state", 2, "text", "请先选择城市");
        }
        JsonObject c = req.store().insert("learnChallenges", Json.obj("userId", req.userId(), "cityId", cityId,
                "questionIds", new JsonArray(), "rightCount", 0, "broken", false, "time", Exams.now()));
        return Json.obj("challengeId", c.get("id"), "state", 0, "text", "", "bestRecord", u.get("bestRecord"),
                "questionCount", 0, "questions", nextBatch(req, c));
    }

    static JsonObject challenge(Request req) {
        JsonObject c = req.store().require("learnChallenges", req.requireParam("challengeId"));
        if (Exams.num(c, "userId") != req.userId()) {
            throw ApiError.notFound("challenge not found");
        }
        return c;
    }

    static Object getNextChallengeInfos(Request req) {
        return nextBatch(req, challenge(req));
    }

    /** Right answers count until the first wrong one, which ends the run. */
    static Object commitChallengeAnswer(Request req) {
        JsonObject c = challenge(req);
        JsonObject q = question(req, req.requireParam("questionId"));
        boolean right = answer(req, "challenge", c.get("id").getAsLong(), q, Exams.ids(req.param("choice")));
        if (!Json.bool(c, "broken")) {
            if (right) {
                c.addProperty("rightCount", Exams.num(c, "rightCount") + 1);
            } else {
                c.addProperty("broken", true);
            }
        }
        return new JsonObject();
    }

    static Object getChallengeResult(Request req) {
        JsonObject c = challenge(req);
        JsonObject u = learnUser(req);
        long count = Exams.num(c, "rightCount");
        c.addProperty("during", req.intParam("during", 0));
        c.addProperty("done", true);
        boolean record = count > Exams.num(u, "bestRecord");
        if (record) {
            u.addProperty("bestRecord", count);
        }
        List<JsonObject> others = req.store().filter("learnUsers", x -> Exams.num(x, "userId") != req.userId());
        long below = others.stream().filter(x -> Exams.num(x, "bestRecord") < count).count();
        int beat = others.isEmpty() ? 100 : (int) (below * 100 / others.size());
        return Json.obj("questionCount", count, "bestRecord", u.get("bestRecord"), "record", record ? 1 : 0,
                "beatPercent", beat, "chickenSoup", soup(req, "tiaozhan"));
    }

    static Object getuserScoreList(Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject c : Exams.newest(Exams.allMine(req, "learnChallenges"), "time")) {
            if (Json.bool(c, "done")) {
                out.add(c.get("rightCount"));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- mistake book

    /** type 1: one question of the book (questionId); otherwise the whole book of a city (cityId, 0 for all). */
    static Object startWeltaNiaExe(Request req) {
        int type = req.intParam("type", 0);
        long questionId = req.longParam("questionId", 0);
        long cityId = req.longParam("cityId", 0);
        JsonArray questions = new JsonArray();
        for (JsonObject w : Exams.newest(Exams.allMine(req, "learnWrongBook"), "time")) {
            if (type == 1 && questionId != 0 && Exams.num(w, "questionId") != questionId) {
                continue;
            }
            if (type != 1 && cityId != 0 && Exams.num(w, "cityId") != cityId && Exams.num(w, "cityId") != 0) {
                continue;
            }
            questions.add(learnQuestion(req, question(req, w.get("questionId"))));
        }
        return Json.obj("cityId", cityId, "questions", questions);
    }

    static Object commitWeltaNiaAnswer(Request req) {
        JsonObject q = question(req, req.requireParam("questionId"));
        req.store().insert("learnAnswers", Json.obj("userId", req.userId(), "source", "wrongBook", "sourceId", 0,
                "questionId", q.get("id"), "choice", new JsonArray(), "right", req.intParam("right", 0) == 1,
                "time", Exams.now()));
        return new JsonObject();
    }

    static Object commitWeltaNiaResult(Request req) {
        req.store().insert("learnWrongRounds", Json.obj("userId", req.userId(), "cityId", req.longParam("cityId", 0),
                "during", req.intParam("during", 0), "queCount", req.intParam("queCount", 0),
                "wrongQueCount", req.intParam("wrongQueCount", 0), "rightRate", req.param("rightRate"), "time", Exams.now()));
        return new JsonObject();
    }

    /** Takes the listed questions out of the user's mistake book. */
    static Object clearWeltaNiaQue(Request req) {
        Set<Long> ids = Exams.ids(req.param("idList"));
        long userId = req.userId();
        int n = req.store().remove("learnWrongBook", w -> Exams.num(w, "userId") == userId && ids.contains(Exams.num(w, "questionId")));
        return n > 0;
    }

    // ---------------------------------------------------------------- analysis

    static JsonObject dayInfo(Request req, String day) {
        int practice = 0, challenge = 0, total = 0, known = 0, old = 0;
        Set<Long> before = new LinkedHashSet<>();
        for (JsonObject a : Exams.allMine(req, "learnAnswers")) {
            String d = day(Exams.num(a, "time"));
            if (d.compareTo(day) < 0 && Json.bool(a, "right")) {
                before.add(Exams.num(a, "questionId"));
            }
        }
        Set<Long> counted = new LinkedHashSet<>();
        for (JsonObject a : Exams.allMine(req, "learnAnswers")) {
            if (!day.equals(day(Exams.num(a, "time")))) {
                continue;
            }
            total++;
            if (Json.bool(a, "right")) {
                if ("challenge".equals(Json.str(a, "source"))) {
                    challenge++;
                } else {
                    practice++;
                }
                if (counted.add(Exams.num(a, "questionId"))) {
                    if (before.contains(Exams.num(a, "questionId"))) {
                        old++;
                    } else {
                        known++;
                    }
                }
            }
        }
        return Json.obj("date", day, "practicePoint", practice, "challengePoint", challenge, "totalQueCount", total,
                "knownPoint", known, "oldPoint", old);
    }

    static Object getDailyAnalysisUserTodayInfo(Request req) {
        JsonObject o = dayInfo(req, today());
        o.remove("date");
        return Json.result(o);
    }

    static Object getDailyRecentInfo(Request req) {
        int days = Math.max(1, req.intParam("days", 7));
        JsonArray out = new JsonArray();
        for (int i = 0; i < days; i++) {
            JsonObject o = dayInfo(req, day(Exams.now() - i * 86_400_000L));
            o.remove("date");
            out.add(o);
        }
        return out;
    }

    /** Per knowledge point: grade is the number of its questions answered right, correctRate the share of right answers. */
    static Object getDailyGraphInfo(Request req) {
        Map<String, int[]> byKnowledge = new LinkedHashMap<>();
        Set<Long> known = knownQuestions(req);
        for (JsonObject q : req.store().all("learnQuestions")) {
            byKnowledge.computeIfAbsent(Json.str(q, "knowledge"), k -> new int[3]);
        }
        for (JsonObject a : Exams.allMine(req, "learnAnswers")) {
            JsonObject q = req.store().byId("learnQuestions", a.get("questionId"));
            if (q == null) {
                continue;
            }
            int[] c = byKnowledge.get(Json.str(q, "knowledge"));
            c[1]++;
            if (Json.bool(a, "right")) {
                c[2]++;
            }
        }
        for (Long id : known) {
            JsonObject q = req.store().byId("learnQuestions", id);
            if (q != null) {
                byKnowledge.get(Json.str(q, "knowledge"))[0]++;
            }
        }
        JsonArray out = new JsonArray();
        byKnowledge.forEach((k, c) -> out.add(Json.obj("knowledgeName", k, "grade", c[0],
                "correctRate", c[1] == 0 ? 0 : c[2] * 100 / c[1])));
        return out;
    }

    // ---------------------------------------------------------------- daily plans

    static JsonObject planUser(Request req, Object planId) {
        return Exams.mine(req, "dailyPlanUsers", "planId", planId);
    }

    /** The user's progress in a plan, as DailyExerciseDetailActivity reads it: status 0 not subscribed (join), 1 start the day, 2 the day is done (another group), 3 go on with the day, 4 plan done (join again). */
    static JsonObject planDetail(Request req, JsonObject plan) {
        JsonObject pu = planUser(req, plan.get("id"));
        JsonObject o = Json.pick(plan, "id", "name", "info", "dailyAmount", "totalAmount", "answerNum",
                "subscribeConstraint", "photos", "type");
        long grasped = pu == null ? 0 : pu.getAsJsonArray("graspedIds").size();
        long graspedToday = pu == null ? 0 : Exams.objects(pu.get("log")).stream()
                .filter(l -> today().equals(Json.str(l, "day"))).mapToLong(l -> Exams.num(l, "grasped")).sum();
        boolean done = grasped >= Exams.num(plan, "totalAmount");
        boolean todayDone = pu != null && today().equals(Json.str(pu, "lastDay"));
        int status = pu == null ? 0 : done ? 4 : todayDone ? 2 : graspedToday > 0 ? 3 : 1;
        o.addProperty("execisesStatus", status);
        o.addProperty("clockInDay", pu == null ? 0 : Exams.num(pu, "clockInDay"));
        o.addProperty("graspKnowledgeCount", grasped);
        o.addProperty("graspKnowledgeTodayCount", graspedToday);
        o.addProperty("finishDate", pu == null ? 0 : Exams.num(pu, "finishDate"));
        List<JsonObject> users = req.store().where("dailyPlanUsers", "planId", plan.get("id"));
        long finishers = users.stream().filter(x -> x.has("finishDate")).count();
        o.addProperty("subscribeCount", users.size() + Exams.num(plan, "subscribeCountBase"));
        o.addProperty("finishCount", finishers + Exams.num(plan, "finishCountBase"));
        long daily = Math.max(1, Exams.num(plan, "dailyAmount"));
        o.addProperty("finishDayCount", (Exams.num(plan, "totalAmount") + daily - 1) / daily);
        JsonArray logs = new JsonArray();
        users.stream().filter(x -> x.has("finishDate")).forEach(x -> logs.add(Json.obj("finishTime", x.get("finishDate"))));
        o.add("finishLogV1List", logs);
        return o;
    }

    /** finishType 1: the plans that the user has not finished (joined or not), 2: those finished; otherwise all plans of the city. */
    static Object getDailyExeList(Request req) {
        String cityCode = req.param("cityCode");
        int finishType = req.intParam("finishType", 0);
        JsonArray out = new JsonArray();
        for (JsonObject plan : req.store().all("dailyPlans")) {
            if (cityCode != null && !cityCode.isEmpty() && plan.has("cityCode") && !cityCode.equals(Json.str(plan, "cityCode"))) {
                continue;
            }
            JsonObject detail = planDetail(req, plan);
            boolean finished = Exams.num(detail, "execisesStatus") == 4;
            if (finishType == 1 && finished || finishType == 2 && !finished) {
                continue;
            }
            out.add(detail);
        }
        return out;
    }

    static JsonObject plan(Request req) {
        return req.store().require("dailyPlans", req.requireParam("execisesId"));
    }

    /** Without execisesId (the daily practice's detail): the user's current plan. */
    static Object getDailyExeDetail(Request req) {
        String id = req.param("execisesId");
        return planDetail(req, id == null || id.isEmpty() ? currentPlan(req) : plan(req));
    }

    /** The daily-practice plan (type 2) that the user joined last, else the first one to join. */
    static JsonObject currentPlan(Request req) {
        JsonObject current = null;
        for (JsonObject pu : Exams.allMine(req, "dailyPlanUsers")) {
            JsonObject plan = req.store().byId("dailyPlans", pu.get("planId"));
            if (plan != null && Exams.num(plan, "type") == 2) {
                current = plan;
            }
        }
        if (current == null) {
            current = req.store().find("dailyPlans", "type", 2);
        }
        if (current == null) {
            throw ApiError.notFound("暂无每日一练");
        }
        return current;
    }

    /** subscribeCode 1 subscribes, 0 unsubscribes. */
    static Object subscribeOneExercise(Request req) {
        JsonObject plan = plan(req);
        // subscribeCode (DailyExerciseDetailActivity): 0 join, 1 abandon, 2 join again after the plan is done
        int code = req.intParam("subscribeCode", 0);
        long userId = req.userId();
        if (code == 1 || code == 2) {
            req.store().remove("dailyPlanUsers", x -> Exams.num(x, "userId") == userId && Exams.num(x, "planId") == Exams.num(plan, "id"));
        }
        if (code != 1 && (code == 2 || planUser(req, plan.get("id")) == null)) {
            req.store().insert("dailyPlanUsers", Json.obj("userId", userId, "planId", plan.get("id"),
                    "clockInDay", 0, "graspedIds", new JsonArray(), "log", new JsonArray()));
        }
        return true;
    }

    /** The day's questions of a plan: dailyAmount new ones not yet grasped, then the grasped ones to review (again 1: one more group). */
    static Object getDailyExeQuestions(Request req) {
        JsonObject plan = plan(req);
        JsonObject pu = planUser(req, plan.get("id"));
        if (pu == null) {
            throw ApiError.bad(417, "请先加入练习计划");
        }
        JsonArray grasped = pu.getAsJsonArray("graspedIds");
        JsonArray questions = new JsonArray();
        int fresh = 0;
        for (JsonElement id : plan.getAsJsonArray("questionIds")) {
            if (!grasped.contains(id) && fresh < Exams.num(plan, "dailyAmount")) {
                JsonObject o = learnQuestion(req, question(req, id));
                o.addProperty("isNewKnowledge", 1);
                questions.add(o);
                fresh++;
            }
        }
        for (JsonElement id : grasped) {
            if (questions.size() >= Math.max(Exams.num(plan, "answerNum"), fresh)) {
                break;
            }
            JsonObject o = learnQuestion(req, question(req, id));
            o.addProperty("isNewKnowledge", 0);
            questions.add(o);
        }
        return Json.obj("knowledgeCount", fresh, "questions", questions);
    }

    /**
     * The app sends a question once it is answered right; falseTag says which try it was: 0 a new question at
     * first, 1 a new one asked again after a wrong answer, 2 a review at first, 3 a review asked again. A
     * question answered right is grasped.
     */
    static Object commitDailyOneExeAnswer(Request req) {
        JsonObject plan = plan(req);
        JsonObject pu = planUser(req, plan.get("id"));
        if (pu == null) {
            throw ApiError.bad(417, "请先加入练习计划");
        }
        JsonObject q = question(req, req.requireParam("questionId"));
        req.store().insert("learnAnswers", Json.obj("userId", req.userId(), "source", "plan", "sourceId", plan.get("id"),
                "questionId", q.get("id"), "choice", new JsonArray(), "right", true,
                "falseTag", req.intParam("falseTag", 0), "time", Exams.now()));
        if (!pu.getAsJsonArray("graspedIds").contains(q.get("id"))) {
            pu.getAsJsonArray("graspedIds").add(q.get("id"));
            JsonArray log = pu.getAsJsonArray("log");
            log.add(Json.obj("day", today(), "grasped", 1));
        }
        return true;
    }

    /** Clocks in the day; finish 1 when the whole plan is grasped. */
    static Object finishDailyOneExe(Request req) {
        JsonObject plan = plan(req);
        JsonObject pu = planUser(req, plan.get("id"));
        if (pu == null) {
            throw ApiError.bad(417, "请先加入练习计划");
        }
        if (!today().equals(Json.str(pu, "lastDay"))) {
            pu.addProperty("clockInDay", Exams.num(pu, "clockInDay") + 1);
            pu.addProperty("lastDay", today());
        }
        boolean finished = pu.getAsJsonArray("graspedIds").size() >= Exams.num(plan, "totalAmount");
        if (finished && !pu.has("finishDate")) {
            pu.addProperty("finishDate", Exams.now());
        }
        return Json.obj("finish", finished ? 1 : 0, "name", plan.get("name"), "clockInDay", pu.get("clockInDay"),
                "arhName", plan.get("arhName"), "arhCoverUrl", plan.get("arhCoverUrl"));
    }

    static Object getMyDailyExeList(Request req) {
        JsonArray clocked = new JsonArray(), unclocked = new JsonArray();
        for (JsonObject pu : Exams.allMine(req, "dailyPlanUsers")) {
            JsonObject plan = req.store().byId("dailyPlans", pu.get("planId"));
            if (plan == null) {
                continue;
            }
            long todayGrasped = Exams.objects(pu.get("log")).stream().filter(l -> today().equals(Json.str(l, "day")))
                    .mapToLong(l -> Exams.num(l, "grasped")).sum();
            long todaySets = today().equals(Json.str(pu, "lastDay")) ? 1 : 0;
            JsonObject o = Json.obj("id", plan.get("id"), "name", plan.get("name"), "type", plan.get("type"),
                    "answerNum", plan.get("answerNum"), "graspKnowledgeCount", todayGrasped,
                    "newKonwledgeCount", plan.get("dailyAmount"), "completeSet", todaySets);
            (todaySets > 0 ? clocked : unclocked).add(o);
        }
        return Json.obj("clockInExeciseList", clocked, "unClockInExeciseList", unclocked);
    }

    /** The last 7 days: finish 1 on a day the user clocked in or finished a practice group. */
    static Object getDailyAchieveInfo(Request req) {
        Set<String> days = learnDays(req);
        JsonArray out = new JsonArray();
        for (int i = 6; i >= 0; i--) {
            long t = Exams.now() - i * 86_400_000L;
            out.add(Json.obj("date", t, "finish", days.contains(day(t)) ? 1 : 0));
        }
        return out;
    }
}

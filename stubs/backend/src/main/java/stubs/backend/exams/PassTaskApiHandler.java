// Backend stand-in: answers PassTaskApiService (com.cydetec.zhidao.api.passTask): the student's pass
// tasks and booking one (a day, a time slot, a building and an examiner with room left), not joining,
// and the examiner's sessions with asking for leave. Records: data/exams.json.
package stubs.backend.exams;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Paging;
import stubs.backend.Request;
import stubs.backend.Routes;

public class PassTaskApiHandler implements ApiHandler {

    /** Student status: 0 to book, 1 booked, 2 running, 3 done, 4 absent (or not joining). */
    static final int TO_BOOK = 0, BOOKED = 1, ABSENT = 4;
    static final long HOUR = 3_600_000L;

    @Override
    public void register(Routes r) {
        r.get("/wisdom/server/v1/passTask/student/list", this::getStudentPassTaskList);
        r.get("/wisdom/server/v1/passTask/examiner/list", this::getExaminerPassTaskList);
        r.get("/wisdom/server/v1/passTask/{taskId}/book", this::getStudentPassTaskForBook);
        r.get("/wisdom/server/v1/passTask/{taskId}/sessions", this::getSessions);
        r.get("/wisdom/server/v1/passTask/{taskId}/examiners", this::getExaminers);
        r.post("/wisdom/server/v1/passTask/{taskId}/book", this::bookPassTask);
        r.post("/wisdom/server/v1/passTask/{taskId}/notJoin", this::notJoin);
        r.get("/wisdom/server/v1/passTask/examiner/{id}/cancel", this::canCancelPassTask);
        r.post("/wisdom/server/v1/passTask/examiner/{id}/cancel", this::cancelPassTask);
    }

    private JsonObject task(Request req) {
        return req.store().require("passTasks", req.var("taskId"));
    }

    /** The signed-in student's place in a task, or a 404. */
    private JsonObject student(Request req, Object taskId) {
        JsonObject s = Exams.mine(req, "passTaskStudents", "taskId", taskId);
        if (s == null) {
            throw ApiError.notFound("你不在本次通关名单中");
        }
        return s;
    }

    private JsonObject session(JsonObject task, long dateId) {
        for (JsonObject d : Exams.objects(task.get("sessions"))) {
            if (Exams.num(d, "id") == dateId) {
                return d;
            }
        }
        return null;
    }

    private JsonObject slot(JsonObject date, long timeId) {
        for (JsonObject t : Exams.objects(date == null ? null : date.get("times"))) {
            if (Exams.num(t, "id") == timeId) {
                return t;
            }
        }
        return null;
    }

    private JsonObject examiner(JsonObject task, long userCode) {
        for (JsonObject e : Exams.objects(task.get("examiners"))) {
            if (Exams.num(e, "examinerUserCode") == userCode) {
                return e;
            }
        }
        return null;
    }

    /** Students already booked with an examiner at a slot (the one asking left out). */
    private int booked(Request req, Object taskId, long dateId, long timeId, long examinerCode, long exceptUser) {
        int n = 0;
        for (JsonObject s : req.store().where("passTaskStudents", "taskId", taskId)) {
            if (Exams.num(s, "status") == BOOKED && Exams.num(s, "dateId") == dateId && Exams.num(s, "timeId") == timeId
                    && Exams.num(s, "examinerUserCode") == examinerCode && Exams.num(s, "userId") != exceptUser) {
                n++;
            }
        }
        return n;
    }

    private JsonObject studentInfo(Request req, JsonObject task, JsonObject s) {
        JsonObject o = Json.pick(task, "passTaskName", "passTaskDescription", "passTaskSummary", "startTime", "endTime",
                "buildings", "timeOutHours", "liveRoomId", "passTaskExaminerTimeId");
        o.add("id", s.get("id"));
        o.add("taskId", task.get("id"));
        o.addProperty("code", 0);
        o.addProperty("open", Exams.now() <= Exams.num(task, "endTime") ? 1 : 0);
        o.add("status", s.get("status"));
        o.addProperty("studentInvestStatus", Exams.num(s, "invest"));
        List<String> buildings = new ArrayList<>();
        Exams.objects(task.get("buildings")).forEach(b -> buildings.add(Json.str(b, "resblockName")));
        o.addProperty("buildingNames", String.join("、", buildings));
        List<String> examiners = new ArrayList<>();
        Exams.objects(task.get("examiners")).forEach(e -> examiners.add(Json.str(e, "userName")));
        o.addProperty("examinerNames", String.join("、", examiners));
        if (Exams.num(s, "status") != TO_BOOK && s.has("dateId")) {
            JsonObject date = session(task, Exams.num(s, "dateId"));
            JsonObject slot = slot(date, Exams.num(s, "timeId"));
            if (date != null && slot != null) {
                JsonObject d = Json.pick(date, "id", "openDate");
                JsonArray times = new JsonArray();
                times.add(Json.copy(slot));
                d.add("times", times);
                o.add("bookDateSession", d);
            }
            for (JsonObject b : Exams.objects(task.get("buildings"))) {
                if (Json.str(b, "resblockId").equals(Json.str(s, "buildingId"))) {
                    o.add("bookBuilding", Json.copy(b));
                }
            }
            JsonObject e = examiner(task, Exams.num(s, "examinerUserCode"));
            if (e != null) {
                o.add("bookExaminer", Json.pick(e, "id", "examinerUserCode", "userName", "role"));
            }
        }
        return o;
    }

    /** status 0: what is still to do (to book, booked, running); -1: all. */
    Object getStudentPassTaskList(Request req) {
        int status = req.intParam("status", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : Exams.allMine(req, "passTaskStudents")) {
            JsonObject task = req.store().byId("passTasks", s.get("taskId"));
            long st = Exams.num(s, "status");
            if (task == null || status == 0 && st > 2) {
                continue;
            }
            list.add(studentInfo(req, task, s));
        }
        return Paging.page(req, list);
    }

    Object getExaminerPassTaskList(Request req) {
        int status = req.intParam("status", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : req.store().where("passTaskExaminations", "examinerUserId", req.userId())) {
            if (Json.bool(e, "leave") || status == 0 && Exams.num(e, "passTaskStatus") == 2) {
                continue;
            }
            JsonObject o = Json.copy(e);
            o.remove("examinerUserId");
            o.remove("leave");
            list.add(o);
        }
        return Paging.page(req, list);
    }

    Object getStudentPassTaskForBook(Request req) {
        JsonObject task = task(req);
        return studentInfo(req, task, student(req, task.get("id")));
    }

    Object getSessions(Request req) {
        JsonObject task = task(req);
        student(req, task.get("id"));
        JsonArray out = new JsonArray();
        for (JsonObject d : Exams.objects(task.get("sessions"))) {
            if (Exams.num(d, "openDate") + 86_400_000L >= Exams.now()) {
                out.add(Json.copy(d));
            }
        }
        return out;
    }

    /** The examiners who take the slot and still have room (their capacity per slot). */
    Object getExaminers(Request req) {
        JsonObject task = task(req);
        student(req, task.get("id"));
        long dateId = req.longParam("dateId", 0), timeId = req.longParam("timeId", 0);
        if (slot(session(task, dateId), timeId) == null) {
            throw ApiError.bad(40002, "该场次不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonObject e : Exams.objects(task.get("examiners"))) {
            boolean takesSlot = false;
            for (JsonElement t : e.getAsJsonArray("timeIds")) {
                takesSlot |= t.getAsLong() == timeId;
            }
            if (takesSlot && booked(req, task.get("id"), dateId, timeId, Exams.num(e, "examinerUserCode"), req.userId()) < Exams.num(e, "capacity")) {
                out.add(Json.pick(e, "id", "examinerUserCode", "userName", "role"));
            }
        }
        return out;
    }

    Object bookPassTask(Request req) {
        JsonObject task = task(req);
        JsonObject s = student(req, task.get("id"));
        if (Exams.now() > Exams.num(task, "endTime")) {
            throw ApiError.bad(40007, "通关任务已结束");
        }
        if (Exams.num(s, "status") > BOOKED) {
            throw ApiError.bad(40013, "当前状态不能预约");
        }
        long dateId = req.longParam("passTaskDateId", 0), timeId = req.longParam("passTaskTimeId", 0);
        if (slot(session(task, dateId), timeId) == null) {
            throw ApiError.bad(40002, "该场次不存在");
        }
        String buildingId = req.requireParam("buildingId");
        boolean building = Exams.objects(task.get("buildings")).stream().anyMatch(b -> buildingId.equals(Json.str(b, "resblockId")));
        if (!building) {
            throw ApiError.bad(40004, "通关内容不在本次任务中");
        }
        long code = req.longParam("examinerUserCode", 0);
        JsonObject e = examiner(task, code);
        if (e == null) {
            throw ApiError.bad(40005, "通关师不存在");
        }
        if (booked(req, task.get("id"), dateId, timeId, code, req.userId()) >= Exams.num(e, "capacity")) {
            throw ApiError.bad(40003, "该通关师本场已约满，请重新选择");
        }
        s.addProperty("status", BOOKED);
        s.addProperty("dateId", dateId);
        s.addProperty("timeId", timeId);
        s.addProperty("buildingId", buildingId);
        s.addProperty("buildingType", req.intParam("buildingType", 2));
        s.addProperty("examinerUserCode", code);
        return true;
    }

    Object notJoin(Request req) {
        JsonObject task = task(req);
        JsonObject s = student(req, task.get("id"));
        if (Exams.num(s, "status") > BOOKED) {
            throw ApiError.bad(40013, "当前状态不能操作");
        }
        s.addProperty("status", ABSENT);
        return true;
    }

    private JsonObject examination(Request req) {
        JsonObject e = req.store().require("passTaskExaminations", req.var("id"));
        if (Exams.num(e, "examinerUserId") != req.userId()) {
            throw ApiError.notFound("不是你的通关场次");
        }
        return e;
    }

    /** Leave is possible before the session starts and at least leaveHours (from the settings) ahead. */
    Object canCancelPassTask(Request req) {
        JsonObject e = examination(req);
        long hours = Json.num(req.store().single("passTaskSettings"), "leaveHours", 24);
        if (Exams.num(e, "passTaskStatus") != 0) {
            return Json.obj("canOperate", false, "toast", "本场已开始，不能请假");
        }
        if (Exams.num(e, "startTime") - Exams.now() < hours * HOUR) {
            return Json.obj("canOperate", false, "toast", "开场前" + hours + "小时内不能请假");
        }
        return Json.obj("canOperate", true, "toast", "");
    }

    Object cancelPassTask(Request req) {
        JsonObject e = examination(req);
        JsonObject can = (JsonObject) canCancelPassTask(req);
        if (!Json.bool(can, "canOperate")) {
            throw ApiError.bad(40010, Json.str(can, "toast"));
        }
        e.addProperty("leave", true);
        e.addProperty("leaveReason", req.requireParam("reason"));
        return true;
    }
}

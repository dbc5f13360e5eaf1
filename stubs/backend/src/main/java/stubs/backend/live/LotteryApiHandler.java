// Backend stand-in: answers LotteryApiService (com.cydetec.zhidao.live.classroom.api), the lottery of a
// live class: taking part (a random draw, or an ordered one where the first prizeCount users win at
// once) and the user's result. A lottery (liveLotteries: lottoId, roomId, prizeDes, prizeCount, lottoType
// 0 random / 1 in order, validTime in seconds) is started by the teacher (startLotto: the room gets a
// startLotto notice) and drawn by the teacher (runLotto: the winners are drawn from the users who took
// part and are still signed in to the room; the room gets a runLotto notice). Only users signed in to
// the room (liveRoomMembers online) take part.
package stubs.backend.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;
import stubs.backend.Store;

public class LotteryApiHandler implements ApiHandler {

    /** LotteryResult.result: the user won, took part and lost, or did not take part. */
    static final int WON = 1;
    static final int LOST = 0;
    static final int MISSED = 2;

    @Override
    public void register(Routes r) {
        r.get("/mooc/server/api/v1/lotto/result", this::getLotteryResult);
        r.post("/mooc/server/api/v1/lotto/random", this::drawRandomLottery);
        r.post("/mooc/server/api/v1/lotto/order", this::drawOrderLottery);
    }

    private static JsonObject lottery(Store store, long lottoId) {
        return store.find("liveLotteries", "lottoId", lottoId);
    }

    private static boolean signedIn(Store store, long roomId, String userId) {
        JsonObject member = store.find("liveRoomMembers", "key", roomId + ":" + userId);
        return member != null && Json.bool(member, "online");
    }

    private static List<JsonObject> entries(Store store, long lottoId) {
        return store.where("liveLotteryEntries", "lottoId", lottoId);
    }

    /**
     * The teacher starts the lottery now (its earlier takers and winners cleared); the room gets the
     * startLotto notice (ext: lottoId, prizeDes, prizeCount, lottoType, validTime, currentUserCount:
     * the users signed in to the room). Returns the notice.
     */
    public static JsonObject startLotto(Store store, long roomId, long lottoId) {
        JsonObject lottery = lottery(store, lottoId);
        int users = store.filter("liveRoomMembers", m -> Json.num(m, "roomId", 0) == roomId && Json.bool(m, "online")).size();
        store.remove("liveLotteryEntries", e -> Json.num(e, "lottoId", 0) == lottoId);
        lottery.addProperty("startTime", System.currentTimeMillis());
        lottery.addProperty("drawn", false);
        lottery.add("winners", new JsonArray());
        JsonObject ext = Json.obj("lottoId", lottoId, "prizeDes", Json.str(lottery, "prizeDes"),
                "prizeCount", Json.num(lottery, "prizeCount", 0), "lottoType", Json.num(lottery, "lottoType", 0),
                "validTime", Json.num(lottery, "validTime", 0), "currentUserCount", users);
        return LiveRooms.pushMessage(store, roomId, LiveRooms.control(roomId, Json.str(LiveRooms.room(store, roomId), "anchorId"),
                "startLotto", "", ext));
    }

    /**
     * The teacher draws the lottery: a random one picks prizeCount winners among its takers still
     * signed in to the room (an ordered one has its winners already); the room gets the runLotto
     * notice (ext: lottoId). Returns the notice.
     */
    public static JsonObject runLotto(Store store, long roomId, long lottoId) {
        JsonObject lottery = lottery(store, lottoId);
        if (Json.num(lottery, "lottoType", 0) == 0) {
            List<String> takers = new ArrayList<>();
            for (JsonObject e : entries(store, lottoId)) {
                if (signedIn(store, roomId, Json.str(e, "userId"))) {
                    takers.add(Json.str(e, "userId"));
                }
            }
            Collections.shuffle(takers);
            lottery.add("winners", Json.arr(takers.subList(0, (int) Math.min(takers.size(), Json.num(lottery, "prizeCount", 0)))));
        }
        lottery.addProperty("drawn", true);
        return LiveRooms.pushMessage(store, roomId, LiveRooms.control(roomId, Json.str(LiveRooms.room(store, roomId), "anchorId"),
                "runLotto", "", Json.obj("lottoId", lottoId)));
    }

    /**
     * Takes part for the signed-in user: the lottery must be running (started, not drawn, within its
     * validTime) and the user signed in to its room; a second take is the first one. Gives the entry
     * (added[0]: a new one), or the refusal (errno).
     */
    private static JsonObject take(Request req, boolean[] added) {
        String userId = String.valueOf(req.userId());
        Store store = req.store();
        JsonObject lottery = lottery(store, req.longParam("lottoId", 0));
        if (lottery == null) {
            return LiveRooms.fail(404, "抽奖不存在");
        }
        long start = Json.num(lottery, "startTime", 0);
        if (start == 0 || Json.bool(lottery, "drawn")
                || System.currentTimeMillis() - start > Json.num(lottery, "validTime", 0) * 1000) {
            return LiveRooms.fail(1, "抽奖已结束");
        }
        long lottoId = Json.num(lottery, "lottoId", 0);
        if (!signedIn(store, Json.num(lottery, "roomId", 0), userId)) {
            return LiveRooms.fail(403, "请先进入直播间");
        }
        JsonObject entry = store.find("liveLotteryEntries", "key", lottoId + ":" + userId);
        if (entry == null) {
            added[0] = true;
            entry = store.insert("liveLotteryEntries", Json.obj("key", lottoId + ":" + userId, "lottoId", lottoId,
                    "userId", userId, "phone", req.param("phone")));
        }
        return entry;
    }

    Object drawRandomLottery(Request req) {
        JsonObject entry = take(req, new boolean[1]);
        return entry.has("errno") ? entry : LiveRooms.ok(null);
    }

    /** An ordered draw: the first prizeCount takers win at once; data is whether the user won. */
    Object drawOrderLottery(Request req) {
        boolean[] added = new boolean[1];
        JsonObject entry = take(req, added);
        if (entry.has("errno")) {
            return entry;
        }
        JsonObject lottery = lottery(req.store(), Json.num(entry, "lottoId", 0));
        JsonArray winners = LiveRooms.array(lottery, "winners");
        String userId = Json.str(entry, "userId");
        if (added[0] && winners.size() < Json.num(lottery, "prizeCount", 0)) {
            winners.add(userId);
        }
        return LiveRooms.ok(LiveRooms.contains(lottery, "winners", userId));
    }

    /** LotteryResult of the signed-in user once the lottery is drawn: won, lost, or did not take part. */
    Object getLotteryResult(Request req) {
        String userId = String.valueOf(req.userId());
        JsonObject lottery = lottery(req.store(), req.longParam("lottoId", 0));
        if (lottery == null) {
            throw ApiError.notFound("抽奖不存在");
        }
        long lottoId = Json.num(lottery, "lottoId", 0);
        int result;
        if (LiveRooms.contains(lottery, "winners", userId)) {
            result = WON;
        } else if (req.store().find("liveLotteryEntries", "key", lottoId + ":" + userId) != null) {
            result = LOST;
        } else {
            result = MISSED;
        }
        return Json.obj("result", result, "prizeName", Json.str(lottery, "prizeDes"), "lotteryId", lottoId);
    }
}

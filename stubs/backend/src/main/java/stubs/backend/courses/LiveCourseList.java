// Backend stand-in: the discovery page's list of live courses (DiscocveryApiService.getLiveCourseList,
// answered through stubs.backend.home.DiscoveryApiHandler), in the shape of bean.discovery.LiveCourseInfo.
package stubs.backend.courses;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.backend.Json;
import stubs.backend.Paging;
import stubs.backend.Request;

public final class LiveCourseList {

    private LiveCourseList() {
    }

    /** The live courses, those on air first, then those to come, then the past ones (latest first); paged. */
    public static Object appList(Request req) {
        List<JsonObject> lives = new ArrayList<>(req.store().all("courseLives"));
        lives.sort(Comparator.comparingInt((JsonObject c) -> rank(Json.num(c, "liveStatus", 0)))
                .thenComparing(Comparator.comparingLong((JsonObject c) -> Json.num(c, "liveBegin", 0)).reversed()));
        long userId = Courses.userOrZero(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : lives) {
            long status = Json.num(c, "liveStatus", 0);
            out.add(Json.obj("id", c.get("id"), "title", Json.str(c, "title"), "coverUrl", Json.str(c, "coverUrl"),
                    "learningCount", status == 0 ? Json.num(c, "bookedNo", 0) : Json.num(c, "watchedNo", 0) + Json.num(c, "watchingNo", 0),
                    "liveBegin", Json.num(c, "liveBegin", 0), "liveStatus", status,
                    "price", Json.num(c, "price", 0), "vipPrice", Json.num(c, "vipPrice", -1),
                    "buyOrNot", Courses.bought(req.store(), userId, Json.num(c, "id", 0))));
        }
        return Paging.page(req, out);
    }

    /** On air (1) first, then to come (0), then ended (2) and replays (3). */
    private static int rank(long liveStatus) {
        return liveStatus == 1 ? 0 : liveStatus == 0 ? 1 : 2;
    }
}

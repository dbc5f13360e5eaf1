// Backend stand-in: the course records as the course beans read them (shared by the course handlers).
package stubs.backend.courses;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Store;

/** Views of the course records in the shapes of the app's course beans, and the user's state on them. */
final class Courses {
    /** Course kinds, as the app's item types number them. */
    static final int VIDEO = 1;
    static final int LIVE = 2;
    static final int AUDIO = 5;

    private Courses() {
    }

    /** The signed-in user's id, or 0 for a visitor. */
    static long userOrZero(Request req) {
        JsonObject u = req.user();
        return u == null ? 0 : u.get("id").getAsLong();
    }

    static boolean bought(Store store, long userId, long courseId) {
        return userId != 0 && !store.filter("coursePurchases",
                p -> Json.num(p, "userId", 0) == userId && Json.num(p, "courseId", 0) == courseId).isEmpty();
    }

    static boolean favourite(Store store, long userId, long courseId) {
        return userId != 0 && !store.filter("courseFavourites",
                p -> Json.num(p, "userId", 0) == userId && Json.num(p, "courseId", 0) == courseId).isEmpty();
    }

    static JsonObject lecturer(Store store, JsonObject course) {
        return store.byId("courseLecturers", Json.num(course, "lecturerId", 0));
    }

    static String lecturerName(Store store, JsonObject course) {
        JsonObject l = lecturer(store, course);
        return l == null ? Json.str(course, "teacherName") : Json.str(l, "name");
    }

    /** All courses that lists show: video, audio and live ones, each with its kind. */
    static List<JsonObject> listable(Store store) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.all("courses")) {
            out.add(kind(c, VIDEO));
        }
        for (JsonObject c : store.all("courseAudios")) {
            out.add(kind(c, AUDIO));
        }
        for (JsonObject c : store.all("courseLives")) {
            out.add(kind(c, LIVE));
        }
        return out;
    }

    private static JsonObject kind(JsonObject c, int type) {
        JsonObject k = Json.copy(c);
        k.addProperty("__type", type);
        return k;
    }

    /** A course as a list item (ChannelPageItemInfo, SearchResultItemInfo, CourseSingleInfo and the like). */
    static JsonObject item(Request req, JsonObject c) {
        Store store = req.store();
        long userId = userOrZero(req);
        int type = (int) Json.num(c, "__type", Json.num(c, "courseType", VIDEO));
        long id = Json.num(c, "id", 0);
        String cover = c.has("imageUrl") ? Json.str(c, "imageUrl") : Json.str(c, "coverUrl");
        JsonArray lecturers = new JsonArray();
        // the list items (ChannelPageItemInfo) read their lecturers as LecturerBaseInfo objects; search items as names
        lecturers.add(Json.obj("name", lecturerName(store, c)));
        JsonArray tags = new JsonArray();
        JsonArray tagNames = new JsonArray();
        if (c.has("courseTags")) {
            for (JsonElement t : c.getAsJsonArray("courseTags")) {
                tags.add(t);
                tagNames.add(t.getAsJsonObject().get("name"));
            }
        }
        int state = type == LIVE ? (int) Json.num(c, "liveStatus", 0) : 0;
        int count = type == AUDIO ? (int) Json.num(c, "articleCount", 0)
                : store.where("courseLessons", "courseId", id).size();
        return Json.obj(
                "id", id,
                "type", type,
                "courseType", type,
                "itemType", 1,
                "title", Json.str(c, "title"),
                "subTitle", Json.str(c, "introduction"),
                "introduction", Json.str(c, "introduction"),
                "imageUrl", cover,
                "imgUrl", cover,
                "state", state,
                "liveBegin", Json.num(c, "liveBegin", 0),
                "chosen", Json.num(c, "chosen", 0),
                "latest", Json.num(c, "latest", 0),
                "hotTop", Json.num(c, "hotTop", 0),
                "visual", Json.num(c, "visual", 0),
                "learnCount", Json.num(c, "learnCount", Json.num(c, "learningCount", 0)),
                "buyCount", Json.num(c, "buyCount", 0),
                "videoNo", count,
                "price", c.has("price") ? c.get("price") : Json.tree(0),
                "priceType", Json.num(c, "priceType", 1),
                "salePrice", c.has("salePrice") ? c.get("salePrice") : Json.tree(0),
                "vipPrice", Json.num(c, "vipPrice", -1),
                "lecturers", lecturers,
                "courseTags", type == VIDEO ? tags : new JsonArray(),
                "buyOrNot", bought(store, userId, id),
                "limitEnjoy", false);
    }

    /** Search items carry their tags and lecturers as names. */
    static JsonObject searchItem(Request req, JsonObject c) {
        JsonObject item = item(req, c);
        JsonArray names = new JsonArray();
        for (JsonElement t : item.getAsJsonArray("courseTags")) {
            names.add(t.getAsJsonObject().get("name"));
        }
        item.add("courseTags", names);
        JsonArray lecturers = new JsonArray();
        for (JsonElement l : item.getAsJsonArray("lecturers")) {
            lecturers.add(l.getAsJsonObject().get("name"));
        }
        item.add("lecturers", lecturers);
        return item;
    }

    static List<JsonObject> sections(Store store, long courseId) {
        List<JsonObject> list = new ArrayList<>(store.where("courseSections", "courseId", courseId));
        list.sort(Comparator.comparingLong(s -> Json.num(s, "sort", 0)));
        return list;
    }

    /** A silent mono 8 kHz 8-bit WAVE file of the given seconds: what the players and casting devices open. */
    static byte[] wave(long seconds) {
        int rate = 8000;
        int data = (int) Math.max(0, seconds) * rate;
        byte[] b = new byte[44 + data];
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        buf.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        buf.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8);
        buf.put("data".getBytes()).putInt(data);
        for (int i = 44; i < b.length; i++) {
            b[i] = (byte) 0x80;
        }
        return b;
    }

    /** The address the app plays a media record from. */
    static String mediaUrl(long fileId) {
        return "${backend}/mooc/server/media/" + fileId + ".wav";
    }
}

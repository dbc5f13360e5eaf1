// Backend stand-in: shared rules of the exams part's handlers (scoring against the right options,
// the user's record in a collection, ids in requests).
package stubs.backend.exams;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Store;

final class Exams {

    private Exams() {
    }

    static List<JsonObject> objects(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) {
                    out.add(x.getAsJsonObject());
                }
            }
        }
        return out;
    }

    static List<JsonObject> items(JsonObject question) {
        return objects(question.get("items"));
    }

    /** The ids of a question's right options. */
    static Set<Long> rightIds(JsonObject question) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonObject item : items(question)) {
            if (Json.bool(item, "right")) {
                ids.add(item.get("id").getAsLong());
            }
        }
        return ids;
    }

    /** "3,7" or "[3,7]" or "3#7" as a set of ids; an empty text is no choice. */
    static Set<Long> ids(String text) {
        Set<Long> ids = new LinkedHashSet<>();
        if (text != null) {
            for (String part : text.replaceAll("[\\[\\]\"\\s]", "").split("[,#;|]")) {
                if (!part.isEmpty()) {
                    ids.add(Long.parseLong(part));
                }
            }
        }
        return ids;
    }

    /** Right only when the chosen options are exactly the right ones; no choice is never right. */
    static boolean correct(JsonObject question, Set<Long> chosen) {
        return !chosen.isEmpty() && chosen.equals(rightIds(question));
    }

    /** A question's options as the app's LearnQuestionItemInfo: id, item and rightAnswer (userAnswer if chosen). */
    static JsonArray learnItems(JsonObject question, boolean withRight, Set<Long> chosen) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items(question)) {
            JsonObject o = Json.obj("id", item.get("id"), "item", item.get("item"));
            if (withRight) {
                o.addProperty("rightAnswer", Json.bool(item, "right"));
            }
            if (chosen != null) {
                o.addProperty("userAnswer", chosen.contains(item.get("id").getAsLong()));
            }
            out.add(o);
        }
        return out;
    }

    /** A question as the app's LearnQuestionInfo with the right options marked. */
    static JsonObject learnQuestion(JsonObject q, Set<Long> chosen) {
        JsonObject o = Json.obj("id", q.get("id"), "title", q.get("title"), "typeCateId", q.get("typeCateId"),
                "analysis", q.get("analysis"), "score", q.has("score") ? q.get("score") : Json.tree(0),
                "rightRate", q.has("rightRate") ? q.get("rightRate") : Json.tree(-1),
                "mistakeItem", q.has("mistakeItem") ? q.get("mistakeItem") : Json.tree(0),
                "pit", q.has("pit") ? q.get("pit") : Json.tree(0));
        o.add("learnQuestionItemV1List", learnItems(q, true, chosen));
        return o;
    }

    /** The signed-in user's record of a collection matching field = value, or null. */
    static JsonObject mine(Request req, String collection, String field, Object value) {
        long userId = req.userId();
        for (JsonObject r : req.store().where(collection, field, value)) {
            if (r.has("userId") && r.get("userId").getAsLong() == userId) {
                return r;
            }
        }
        return null;
    }

    static List<JsonObject> allMine(Request req, String collection) {
        return req.store().where(collection, "userId", req.userId());
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static long num(JsonObject o, String field) {
        return Json.num(o, field, 0);
    }

    static List<JsonObject> newest(List<JsonObject> records, String field) {
        List<JsonObject> list = new ArrayList<>(records);
        list.sort((a, b) -> Long.compare(num(b, field), num(a, field)));
        return list;
    }

    static List<JsonObject> shuffledCopy(List<JsonObject> list, long seed) {
        List<JsonObject> copy = new ArrayList<>(list);
        Collections.shuffle(copy, new java.util.Random(seed));
        return copy;
    }

    static Store store(Request req) {
        return req.store();
    }
}

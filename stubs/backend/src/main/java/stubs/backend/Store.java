// Backend stand-in: the records, loaded from stubs/backend/data/*.json and kept in memory.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Each data file is one JSON object. A key whose value is an array is a collection of records
 * (objects); a key whose value is an object is a single record (settings). Files are read in name
 * order; a collection named in several files holds the records of all of them, and single records
 * of the same name are merged key by key. What a request stores stays in memory: the files are
 * never written.
 */
public class Store {

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, JsonObject> singles = new LinkedHashMap<>();

    /** Loads every *.json file of the folder. */
    public static Store load(Path dir) throws IOException {
        Store store = new Store();
        if (!Files.isDirectory(dir)) {
            throw new IOException("backend data folder not found: " + dir.toAbsolutePath());
        }
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            files = s.filter(p -> p.getFileName().toString().endsWith(".json")).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            JsonElement root;
            try {
                root = Json.parse(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw new IOException("bad JSON in " + f + ": " + e.getMessage(), e);
            }
            if (!root.isJsonObject()) {
                throw new IOException(f + ": the top level must be an object");
            }
            store.add(root.getAsJsonObject(), f.toString());
        }
        return store;
    }

    void add(JsonObject root, String from) {
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().startsWith("//")) {
                continue; // a comment
            }
            if (e.getValue().isJsonArray()) {
                List<JsonObject> list = collections.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    if (!item.isJsonObject()) {
                        throw new IllegalArgumentException(from + ": " + e.getKey() + " holds a non-object record");
                    }
                    list.add(item.getAsJsonObject());
                }
            } else if (e.getValue().isJsonObject()) {
                JsonObject single = singles.computeIfAbsent(e.getKey(), k -> new JsonObject());
                for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                    single.add(f.getKey(), f.getValue());
                }
            } else {
                throw new IllegalArgumentException(from + ": " + e.getKey() + " must be an array or an object");
            }
        }
    }

    /** The records of a collection (the live list; empty if the data names none). */
    public synchronized List<JsonObject> all(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    /** A single record (settings object); empty if the data names none. */
    public synchronized JsonObject single(String name) {
        return singles.computeIfAbsent(name, k -> new JsonObject());
    }

    public synchronized List<JsonObject> filter(String collection, Predicate<JsonObject> test) {
        return all(collection).stream().filter(test).collect(Collectors.toList());
    }

    /** The records whose field, as text, equals value (numbers compare as whole numbers: 7 = "7"). */
    public synchronized List<JsonObject> where(String collection, String field, Object value) {
        String v = value == null ? null : Json.text(Json.tree(value));
        return filter(collection, r -> v != null && v.equals(Json.text(r.get(field))));
    }

    public synchronized JsonObject find(String collection, String field, Object value) {
        List<JsonObject> found = where(collection, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public JsonObject byId(String collection, Object id) {
        return find(collection, "id", id);
    }

    /** byId, or a 404 answer. */
    public JsonObject require(String collection, Object id) {
        JsonObject r = byId(collection, id);
        if (r == null) {
            throw ApiError.notFound(collection + " " + id + " not found");
        }
        return r;
    }

    /** Adds a record; gives it the next numeric id if it has none. Returns the record. */
    public synchronized JsonObject insert(String collection, JsonObject record) {
        if (!record.has("id") || record.get("id").isJsonNull()) {
            record.addProperty("id", nextId(collection));
        }
        all(collection).add(record);
        return record;
    }

    public synchronized long nextId(String collection) {
        long max = 0;
        for (JsonObject r : all(collection)) {
            JsonElement id = r.get("id");
            if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) {
                max = Math.max(max, id.getAsLong());
            }
        }
        return max + 1;
    }

    /** Removes the records that match; returns how many. */
    public synchronized int remove(String collection, Predicate<JsonObject> test) {
        List<JsonObject> list = all(collection);
        int before = list.size();
        list.removeIf(test);
        return before - list.size();
    }

    /** Everything as one JSON object (for writing a copy under target/). */
    public synchronized JsonObject snapshot() {
        JsonObject o = new JsonObject();
        singles.forEach((k, v) -> o.add(k, v.deepCopy()));
        collections.forEach((k, v) -> {
            JsonArray a = new JsonArray();
            v.forEach(r -> a.add(r.deepCopy()));
            o.add(k, a);
        });
        return o;
    }
}

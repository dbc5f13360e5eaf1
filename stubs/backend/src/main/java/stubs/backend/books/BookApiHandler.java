// Backend stand-in: answers BookApiService (com.cydetec.zhidao.book.service): a book's detail (with its rating,
// as CourseApiHandler answers a course's, and the ratings with words as its comments) and catalogue,
// its chapters (each answer encrypts the chapter's HTML with a fresh key, AES/CBC/PKCS5 with a zero IV, Base64,
// and hands the key over as "cuser", the form that BookDecryptUtils.aesDecrypt reads), update records, where the
// user last read, bookmarks, notes (saved, listed, edited, deleted per user) and feedback on a passage.
package stubs.backend.books;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Paging;
import stubs.backend.Request;
import stubs.backend.Routes;
import stubs.backend.Store;
import stubs.backend.courses.CourseApiHandler;

public class BookApiHandler implements ApiHandler {

    /** The order (source type) of a book's reading in VideoApiService.updateLatestResource. */
    public static final int READ_ORDER = 20;
    /** The type of a book's comments (courseComments, answered by CourseApiHandler). */
    static final int COMMENT_TYPE = 20;

    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(Routes r) {
        r.get("/mooc/server/api/v1/ebook/{bookId}/detail", this::getBookDetail);
        r.get("/mooc/server/api/v1/ebook/{bookId}/catalog", this::getBookContents);
        r.get("/mooc/server/api/v1/ebook/{bookId}/catalog/{catalogId}/content", this::getBookContentById);
        r.get("/mooc/server/api/v1/ebook/{bookId}/updates", this::getBookUpdateTime);
        r.get("/mooc/server/api/v1/ebook/{bookId}/lastResource", this::getLastResource);
        r.get("/mooc/server/api/v1/ebook/{bookId}/bookmarks", this::getBookMarkDataByBookId);
        r.post("/mooc/server/api/v1/ebook/bookmark", this::saveBookMark);
        r.post("/mooc/server/api/v1/ebook/bookmark/delete", this::deleteBookMark);
        r.get("/mooc/server/api/v1/note/list", this::getNoteList);
        r.post("/mooc/server/api/v2/note/save", this::saveNoteV2);
        r.post("/mooc/server/api/v1/note/{noteId}/edit", this::editNoteById);
        r.post("/mooc/server/api/v1/note/{noteId}/delete", this::deleteNoteById);
        r.post("/mooc/server/api/v1/ebook/{bookId}/catalog/{catalogId}/feedback", this::saveFeedback);
    }

    Object getBookDetail(Request req) {
        Store store = req.store();
        JsonObject book = Json.copy(store.require("ebooks", req.var("bookId")));
        long bookId = book.get("id").getAsLong();
        JsonObject user = req.user();
        book.add("catalogTreeList", catalogTree(store, bookId));
        book.add("commentInfo", CourseApiHandler.commentInfo(store, COMMENT_TYPE, bookId,
                user == null ? 0 : user.get("id").getAsLong()));
        book.add("communityCommentInfo", comments(store, bookId));
        return book;
    }

    /**
     * The ratings of the book that have words (a suggestion or the options chosen), newest first: how many,
     * and the first ten as comments.
     */
    static JsonObject comments(Store store, long bookId) {
        List<JsonObject> rated = store.filter("courseComments", c -> Json.num(c, "type", 0) == COMMENT_TYPE
                && Json.num(c, "courseId", 0) == bookId && !words(c).isEmpty());
        rated.sort(Comparator.comparingLong((JsonObject c) -> Json.num(c, "ctime", 0)).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject c : rated.subList(0, Math.min(10, rated.size()))) {
            list.add(Json.obj("id", c.get("id"), "comment", words(c), "ctime", Json.num(c, "ctime", 0)));
        }
        return Json.obj("total", rated.size(), "commentList", list);
    }

    private static String words(JsonObject comment) {
        String suggest = Json.str(comment, "suggest");
        String option = Json.str(comment, "option");
        return (suggest == null || suggest.isEmpty()) ? (option == null ? "" : option) : suggest;
    }

    Object getBookContents(Request req) {
        req.store().require("ebooks", req.var("bookId"));
        return catalogTree(req.store(), req.longVar("bookId"));
    }

    /** The catalogue of a book as a tree: entries under their parentId (0: top level), by sort. */
    static JsonArray catalogTree(Store store, long bookId) {
        List<JsonObject> entries = store.where("ebookCatalog", "ebookId", bookId);
        entries.sort(Comparator.comparingLong(e -> Json.num(e, "sort", 0)));
        return children(entries, 0);
    }

    private static JsonArray children(List<JsonObject> entries, long parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject e : entries) {
            if (Json.num(e, "parentId", 0) == parentId) {
                JsonObject node = Json.pick(e, "id", "name", "mtime", "voiceInfo");
                // a top-level entry is always listed; the app lists a child once its parent opens
                node.addProperty("hasExpand", parentId == 0);
                node.add("children", children(entries, e.get("id").getAsLong()));
                out.add(node);
            }
        }
        return out;
    }

    Object getBookContentById(Request req) {
        long bookId = req.longVar("bookId");
        long catalogId = req.longVar("catalogId");
        JsonObject entry = req.store().require("ebookCatalog", catalogId);
        if (Json.num(entry, "ebookId", 0) != bookId) {
            throw ApiError.notFound("ebookCatalog " + catalogId + " is not in book " + bookId);
        }
        JsonObject chapter = req.store().find("ebookChapters", "catalogId", catalogId);
        if (chapter == null) {
            return null;
        }
        String key = newKey();
        return Json.obj("id", catalogId, "ebookId", bookId, "mtime", Json.num(entry, "mtime", 0),
                "info", encrypt(Json.str(chapter, "html").replace("${backend}", req.backend().baseUrl()), key), "cuser", key);
    }

    private String newKey() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(new byte[16]));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Object getBookUpdateTime(Request req) {
        JsonObject book = req.store().require("ebooks", req.var("bookId"));
        List<JsonObject> updates = req.store().where("ebookUpdates", "ebookId", book.get("id"));
        updates.sort(Comparator.comparingLong((JsonObject u) -> Json.num(u, "mtime", 0)).reversed());
        JsonObject page = Paging.page(req, updates);
        page.addProperty("bright", Json.str(book, "bright"));
        page.addProperty("info", Json.str(book, "info"));
        return page;
    }

    Object getLastResource(Request req) {
        long userId = req.userId();
        long bookId = req.longVar("bookId");
        for (JsonObject r : req.store().where("ebookReadRecords", "ebookId", bookId)) {
            if (Json.num(r, "userId", 0) == userId) {
                return Json.pick(r, "resourceId", "breakpoint");
            }
        }
        return null;
    }

    /**
     * VideoApiService.updateLatestResource from the reader (order 20): resourceId is the book, courseId the
     * chapter read, progress the breakpoint (-1: none, kept as 0). Replaces the user's read record of the book,
     * which getLastResource answers; answers how far into the catalogue the chapter stands, in percent.
     */
    public static Object saveReadRecord(Request req) {
        long userId = req.userId();
        long bookId = req.longParam("resourceId", 0);
        long catalogId = req.longParam("courseId", 0);
        Store store = req.store();
        store.require("ebooks", bookId);
        JsonObject entry = store.require("ebookCatalog", catalogId);
        if (Json.num(entry, "ebookId", 0) != bookId) {
            throw ApiError.notFound("ebookCatalog " + catalogId + " is not in book " + bookId);
        }
        store.remove("ebookReadRecords", r -> Json.num(r, "userId", 0) == userId && Json.num(r, "ebookId", 0) == bookId);
        store.insert("ebookReadRecords", Json.obj("userId", userId, "ebookId", bookId, "resourceId", catalogId,
                "breakpoint", Math.max(0, req.intParam("progress", 0))));
        List<JsonObject> entries = store.where("ebookCatalog", "ebookId", bookId);
        long upTo = entries.stream().filter(e -> Json.num(e, "sort", 0) <= Json.num(entry, "sort", 0)).count();
        return (int) (upTo * 100 / entries.size());
    }

    Object getBookMarkDataByBookId(Request req) {
        long userId = req.userId();
        String bookId = req.var("bookId");
        List<JsonObject> marks = req.store().filter("ebookMarks",
                m -> Json.num(m, "userId", 0) == userId && bookId.equals(Json.str(m, "ebookId")));
        return Paging.page(req, marks);
    }

    Object saveBookMark(Request req) {
        long userId = req.userId();
        JsonObject body = req.bodyObject();
        String bookId = Json.str(body, "ebookId");
        String catalogId = Json.str(body, "catalogId");
        JsonObject entry = req.store().require("ebookCatalog", catalogId);
        JsonObject mark = Json.obj("userId", userId, "ebookId", bookId, "catalogId", catalogId,
                "catalogName", Json.str(entry, "name"), "remark", Json.str(body, "remark"),
                "chooseEleJson", Json.str(body, "chooseEleJson"), "ctime", System.currentTimeMillis());
        return req.store().insert("ebookMarks", mark);
    }

    Object deleteBookMark(Request req) {
        long userId = req.userId();
        Set<String> ids = new HashSet<>();
        for (String id : req.param("ids", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        int removed = req.store().remove("ebookMarks",
                m -> Json.num(m, "userId", 0) == userId && ids.contains(Json.text(m.get("id"))));
        return removed > 0;
    }

    Object getNoteList(Request req) {
        long userId = req.userId();
        long relationId = req.longParam("relationId", 0);
        int relationType = req.intParam("relationType", 0);
        String catalogId = req.param("catalogId");
        List<JsonObject> notes = new ArrayList<>();
        for (JsonObject n : req.store().where("ebookNotes", "relationId", relationId)) {
            if (Json.num(n, "userId", 0) != userId || Json.num(n, "relationType", 0) != relationType) {
                continue;
            }
            JsonObject extend = n.getAsJsonObject("ebookCommentExtend");
            if (catalogId != null && !catalogId.isEmpty()
                    && (extend == null || !catalogId.equals(Json.str(extend, "catalogId")))) {
                continue;
            }
            notes.add(Json.pick(n, "id", "title", "comment", "ctime", "ebookCommentExtend"));
        }
        notes.sort(Comparator.comparingLong((JsonObject n) -> Json.num(n, "ctime", 0)).reversed());
        return Paging.page(req, notes);
    }

    /** Stores a note on 1 to 50 chosen characters; otherwise answers id 0 (the app's "not saved"). */
    Object saveNoteV2(Request req) {
        long userId = req.userId();
        JsonObject body = req.bodyObject();
        String title = Json.str(body, "title");
        if (title == null || title.isEmpty() || title.length() > 50) {
            return Json.obj("id", 0);
        }
        String catalogId = Json.str(body, "catalogId");
        JsonObject entry = catalogId == null ? null : req.store().byId("ebookCatalog", catalogId);
        JsonObject note = Json.obj("userId", userId, "relationId", Json.num(body, "relationId", 0),
                "relationType", Json.num(body, "relationType", 0), "mainType", Json.num(body, "mainType", 0),
                "type", Json.num(body, "type", 0), "title", title, "comment", Json.str(body, "comment"),
                "ctime", System.currentTimeMillis(),
                "ebookCommentExtend", Json.obj("catalogId", catalogId,
                        "catalogName", entry == null ? null : Json.str(entry, "name"),
                        "chooseEleJson", Json.str(body, "chooseEleJson")));
        JsonObject saved = req.store().insert("ebookNotes", note);
        return Json.obj("id", saved.get("id"));
    }

    private JsonObject ownNote(Request req) {
        JsonObject note = req.store().require("ebookNotes", req.var("noteId"));
        if (Json.num(note, "userId", 0) != req.userId()) {
            throw ApiError.notFound("ebookNotes " + req.var("noteId") + " not found");
        }
        return note;
    }

    Object editNoteById(Request req) {
        JsonObject note = ownNote(req);
        note.addProperty("comment", req.param("comment", ""));
        return Json.pick(note, "id", "title", "comment", "ctime", "ebookCommentExtend");
    }

    Object deleteNoteById(Request req) {
        JsonObject note = ownNote(req);
        return req.store().remove("ebookNotes", n -> n == note) > 0;
    }

    Object saveFeedback(Request req) {
        long userId = req.userId();
        JsonObject body = req.bodyObject();
        JsonObject saved = req.store().insert("ebookFeedbacks", Json.obj("userId", userId,
                "ebookId", req.longVar("bookId"), "catalogId", req.var("catalogId"),
                "feedback", Json.str(body, "feedback"), "choosedText", Json.str(body, "choosedText"),
                "chooseEleJson", Json.str(body, "chooseEleJson")));
        return saved.get("id").getAsLong();
    }
}

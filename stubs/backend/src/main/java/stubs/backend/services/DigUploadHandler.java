// Backend stand-in: answers the analytics and report uploads, DigUpload.DigApiServices
// (com.cydetec.common.dig) and LJQApiService's services (com.ke.httpserver.upload): both post the
// form field "d" (a JSON text, the body gzip-compressed) to a ".gif" path of their tracking server.
// The live rooms' statistics (UploadClient2 with DataUploaderConfig, com.ke.live.framework.core.statistics)
// post a JSON batch to /live/dig/upload.
package stubs.backend.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import stubs.backend.ApiError;
import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Reply;
import stubs.backend.Request;
import stubs.backend.Routes;

public class DigUploadHandler implements ApiHandler {
    /** The upload path of the live statistics (DataUploaderConfig.getServerUrl). */
    static final String LIVE_PATH = "/live/dig/upload";
    /** The upload paths of com.cydetec.common.dig.ServerType and LJQUploadUtils.initServerTypeMap. */
    static final String[] PATHS = {
            "/utopia.gif", "/zl.gif", "/bigc.gif", "/alliance.gif", "/c.gif", "/appsdk.gif", "/t.gif",
            "/panr.gif", "/apm.gif", "/poc.gif", "/preport-flutter.gif", "/pocevent.gif", "/psyslog.gif",
            "/pjank.gif", "/pflutterjank.gif", "/pnewevent.gif"
    };

    @Override
    public void register(Routes r) {
        for (String path : PATHS) {
            r.post(path, this::upload);
        }
        r.post(LIVE_PATH, this::liveUpload);
    }

    /**
     * Stores one upload in "digUploads": the path and the posted data. An analytics batch
     * ({"public": .., "events": [..]}) also stores each event in "digEvents".
     */
    Object upload(Request req) {
        String data = formField(req, "d");
        if (data == null || data.isEmpty()) {
            throw ApiError.bad(400, "no data");
        }
        JsonElement payload;
        try {
            payload = Json.parse(data);
        } catch (RuntimeException e) {
            throw ApiError.bad(400, "data is not JSON");
        }
        req.store().insert("digUploads", Json.obj("path", req.path(), "data", payload));
        if (payload.isJsonObject() && payload.getAsJsonObject().has("events")) {
            JsonObject batch = payload.getAsJsonObject();
            storeEvents(req, batch.getAsJsonArray("events"), batch.get("public"));
        }
        return Reply.json(200, "ok");
    }

    /**
     * Stores one batch of live statistics (DigBeanFactory.packToJson: the app and device fields and
     * "list", the events) in "digUploads", and each event in "digEvents" with the batch's other fields
     * as its "public".
     */
    Object liveUpload(Request req) {
        JsonObject batch = req.bodyObject();
        if (!batch.has("list") || !batch.get("list").isJsonArray()) {
            throw ApiError.bad(400, "no list");
        }
        req.store().insert("digUploads", Json.obj("path", req.path(), "data", batch));
        JsonObject common = Json.copy(batch);
        common.remove("list");
        storeEvents(req, batch.getAsJsonArray("list"), common);
        return Reply.json(200, "ok");
    }

    /** Stores each event of a batch in "digEvents", with the upload's path and the batch's common fields. */
    private static void storeEvents(Request req, JsonArray events, JsonElement common) {
        for (JsonElement event : events) {
            JsonObject record = Json.copy(event.getAsJsonObject());
            record.addProperty("path", req.path());
            record.add("public", common);
            req.store().insert("digEvents", record);
        }
    }

    /** A field of the form body, gunzipped first when the body is gzip-encoded. */
    static String formField(Request req, String name) {
        String encoding = req.header("Content-Encoding");
        if (encoding == null || !encoding.toLowerCase().contains("gzip")) {
            return req.param(name);
        }
        String form = new String(gunzip(req.rawBody()), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static byte[] gunzip(byte[] body) {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw ApiError.bad(400, "body is not gzip");
        }
    }
}

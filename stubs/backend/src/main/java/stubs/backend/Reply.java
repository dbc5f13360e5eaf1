// Backend stand-in: an answer with its own status, content type or raw body.
package stubs.backend;

import java.nio.charset.StandardCharsets;

public class Reply {

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8",
                Json.GSON.toJson(Json.tree(value)).getBytes(StandardCharsets.UTF_8));
    }

    /** Plain text, for calls typed Call<String> that read the body as it is. */
    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }
}

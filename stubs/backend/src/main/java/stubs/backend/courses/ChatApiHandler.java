// Backend stand-in: answers ChatApiService (com.cydetec.zhidao.api.chat): the signed-in user's chat labels
// (a mask: 1 positive, 2 sofa, 4 assistant), kept per conversation or per live course; answers the stored mask.
package stubs.backend.courses;

import com.google.gson.JsonObject;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

public class ChatApiHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.post("/mooc/server/api/v1/chat/label/sync", req -> sync(req, "conversationId", req.requireParam("conversationId")));
        r.post("/mooc/server/api/v2/chat/label/sync", req -> sync(req, "courseId", req.longParam("courseId", 0)));
    }

    private Object sync(Request req, String key, Object value) {
        long userId = req.requireUser().get("id").getAsLong();
        int label = req.intParam("label", 0);
        String scope = String.valueOf(value);
        req.store().remove("chatLabels", l -> Json.num(l, "userId", 0) == userId
                && key.equals(Json.str(l, "scope")) && scope.equals(Json.str(l, "value")));
        JsonObject record = Json.obj("userId", userId, "scope", key, "value", scope, "label", label);
        req.store().insert("chatLabels", record);
        return label;
    }
}

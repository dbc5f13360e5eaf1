// Backend stand-in: answers PolicyApiService (com.cydetec.zhidao.api.policy): an SMS code to the
// signed-in user's phone, and its check, before the user's personal information is shown.
package stubs.backend.home;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Request;
import stubs.backend.Routes;

/** The code is not sent anywhere: it is kept in "smsCodes" (usage "policy_<usage>"), where a test reads it. */
public class PolicyApiHandler implements ApiHandler {

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(Routes r) {
        r.get("/v1/policy/verificationCode", this::loginVerificationCode);
        r.post("/v1/policy/verificationCode/check", this::verificationCode);
    }

    Object loginVerificationCode(Request req) {
        JsonObject user = req.requireUser();
        String code = String.format("%06d", random.nextInt(1_000_000));
        req.store().insert("smsCodes", Json.obj("key", UUID.randomUUID().toString(), "mobile", Json.str(user, "mobile"),
                "code", code, "usage", "policy_" + req.param("usage", ""), "used", false, "time", System.currentTimeMillis()));
        return "success";
    }

    /** True when the code is the latest unused one sent to the user for this usage (it is then used up). */
    Object verificationCode(Request req) {
        JsonObject user = req.requireUser();
        String usage = "policy_" + req.param("usage", "");
        String mobile = Json.str(user, "mobile");
        JsonObject sms = req.store().filter("smsCodes", s -> usage.equals(Json.str(s, "usage")) && mobile.equals(Json.str(s, "mobile")))
                .stream().reduce((a, b) -> b).orElse(null);
        boolean ok = sms != null && !Json.bool(sms, "used") && req.param("code", "").equals(Json.str(sms, "code"));
        if (ok) {
            sms.addProperty("used", true);
        }
        return ok;
    }
}

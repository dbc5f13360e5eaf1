/*
 * Only builds OkHttp requests; nothing here sends them or reads the answers. Both requests get
 * their host from host(), so the system property, when set, redirects sign-in and upload alike.
 */
package speech.auth;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import app.speech.VprConfig;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The speech service's requests: its sign-in (client credentials, in its test environment when the registration
 * is off line) and the voice print upload (the recording in Base64, the text read, the action and the user), with
 * the token. The service: the setting "zhidao.backend.url" when set, else the speech host.
 */
public final class SpeechRequestFactory {
    private static final String HOST = "https://speech-api.example/";
    private static final String HOST_OFFLINE = "http://test-speech-api.example/";
    private static final String CLIENT_ID = "zhidao_speech_android";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * A single shared client, so requests reuse its connection pool and threads.
     */
    public static final OkHttpClient httpClient = new OkHttpClient();

    private SpeechRequestFactory() {
    }

    private static String host(boolean offline) {
        // The system property overrides both hosts, online and offline alike.
        String backend = System.getProperty("zhidao.backend.url");
        if (TextUtils.isEmpty(backend)) {
            return offline ? HOST_OFFLINE : HOST;
        }
        // A trailing slash is added when missing, so the paths below can be appended directly.
        return backend.endsWith("/") ? backend : backend + "/";
    }

    public static Request createTokenRequest(boolean offline) {
        // A form-encoded body carrying only the grant type and the client id.
        FormBody body = new FormBody.Builder()
                .add("grant_type", "client_credentials")
                .add("client_id", CLIENT_ID)
                .build();
        return new Request.Builder().url(host(offline) + "speech/oauth/token").post(body).build();
    }

    public static Request createRecordRequest(String voice, String text, String token, VprConfig config) {
        JsonObject body = new JsonObject();
        // Gson turns a null value into JSON null, so a missing action, user or text is still sent
        // as a key.
        body.addProperty("action", config.getAction());
        body.addProperty("userId", config.getUserId());
        body.addProperty("text", text);
        // The format is always "wav", whatever the recording is.
        body.addProperty("format", "wav");
        body.addProperty("voice", voice);
        // The token goes into the header exactly as given; no scheme prefix is added here.
        return new Request.Builder().url(host(config.isOfflineMode()) + "speech/vpr/register")
                .header("Authorization", token)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
    }
}

/*
 * Signs every request that passes through it. The request is wrapped in a SignatureBuilder with
 * this interceptor's header names, access key and timestamp, signed by SignatureService with the
 * shared config, and the result is put in the WLL-KGSA header.
 */
package app.signing;

import signcore.SignatureService;
import signcore.SigningConfig;
import signresult.SignatureOutcome;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignatureInterceptor implements Interceptor {

    private SigningConfig signingConfig;

    private String accessKey;

    private Set<String> signedHeaderNames = new HashSet<>(10);

    private Long timestamp;

    public SignatureInterceptor(SigningConfig signingConfig) {
        this.signingConfig = signingConfig;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        SignatureBuilder builder = new SignatureBuilder(request)
                .setSignedHeaderNames(signedHeaderNames)
                .setAccessKey(accessKey)
                .setTimestamp(timestamp);

        SignatureOutcome outcome = SignatureService.sign(signingConfig, builder);

        if (!outcome.isSuccess()) {
            // On failure the request still proceeds, stripped of any WLL-KGSA header.
            request = request.newBuilder().removeHeader("WLL-KGSA").build();
            return chain.proceed(request);
        }
        // addHeader appends, so the old value is removed first to leave exactly one WLL-KGSA
        // header.
        request = request.newBuilder().removeHeader("WLL-KGSA")
                .addHeader("WLL-KGSA", outcome.getSignature()).build();
        return chain.proceed(request);
    }
}

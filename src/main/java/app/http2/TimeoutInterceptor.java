/*
 * Reads the SpecificTimeout annotation from the Retrofit service method behind a request and
 * applies its duration to the read, connect and write timeouts for that call alone.
 */
package app.http2;

import java.io.IOException;
import java.lang.reflect.Method;

import com.ke.training.intellect.annotation.SpecificTimeout;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

/**
 * Applies per-method timeouts declared with SpecificTimeout on a Retrofit service method.
 */
public class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Retrofit tags each request it builds with an Invocation; requests made elsewhere have no
        // tag and fall through to the client defaults.
        Invocation invocation = request.tag(Invocation.class);
        Method method = invocation != null ? invocation.method() : null;
        SpecificTimeout timeout = method != null ? method.getAnnotation(SpecificTimeout.class) : null;
        if (timeout != null) {
            return chain.withReadTimeout(timeout.duration(), timeout.unit())
                    .withConnectTimeout(timeout.duration(), timeout.unit())
                    .withWriteTimeout(timeout.duration(), timeout.unit())
                    .proceed(request);
        }
        return chain.proceed(request);
    }
}

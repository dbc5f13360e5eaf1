/*
 * Collects the parts of an OkHttp request that get signed into a SignatureParams, which build()
 * returns as the SignatureResult. The HTTP method, encoded path and host are always set. The
 * query, access key, timestamp and Content-MD5 value are set only when present, and each signed
 * header name is copied in with the request's value for it. Setters return the builder so callers
 * can chain them before signing.
 */
package app.signing;

import signcore.SignatureResult;
import signcore.SignatureSource;
import signparams.SignatureParams;

import com.ke.infrastructure.app.signature.exception.InvalidParameterException;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Request;

import org.apache.commons.lang.StringUtils;

public class SignatureBuilder implements SignatureSource {

    private final Request request;

    private String accessKey;

    private Long timestamp;

    /**
     * Replaced, not copied, by setSignedHeaderNames, and it may be set to null, which build()
     * allows.
     */
    private Set<String> signedHeaderNames = new HashSet<>(10);


    public SignatureBuilder(Request request) {
        this.request = request;
    }

    @Override
    public SignatureResult build() throws InvalidParameterException{
        SignatureParams params = new SignatureParams();
        params.put("method", request.method().toUpperCase());
        params.put("path", request.url().encodedPath());
        params.put("host", getHost(request));

        String query = request.url().encodedQuery();
        if (StringUtils.b(query))
            params.setQuery(query);

        if (StringUtils.b(accessKey))
            params.setAccessKey(accessKey);

        if (timestamp != null)
            params.setTimestamp(timestamp);

        String md5Sum = request.header("Content-MD5");
        if (StringUtils.b(md5Sum))
            params.put("content-md5", md5Sum);

        if (signedHeaderNames != null && !signedHeaderNames.isEmpty()) {
            // HashSet iteration order is unspecified, so the comma-joined name list has no fixed
            // order.
            String names = StringUtils.join(signedHeaderNames.iterator(), ",");
            params.setSignedHeaders(names);
        }

        if(params.getSignedHeaders() != null && params.getSignedHeaders().length > 0) {
            for(String name : params.getSignedHeaders()) {
                if(StringUtils.b(name)) {
                    // The key is lowercased with underscores turned into dashes, but the value is
                    // looked up with the name as given: "X_Trace_Id" is stored under "x-trace-id".
                    // A header the request lacks gives a null value.
                    params.put(name.toLowerCase().replace("_", "-"), request.header(name));
                }

            }
        }
        return params;
    }

    protected String getHost(Request request){
        String host = request.header("Host");
        if (StringUtils.b(host))
            return host;

        // the port is omitted only for the scheme's default port
        boolean hasPort = (request.isHttps() || request.url().port() != 80);
        hasPort = (hasPort && (!request.isHttps() || request.url().port() != 443));
        // Reached only without a Host header. Example: http on port 8080 gives the host plus
        // ":8080", while https on 443 gives the bare host.
        return request.url().host() + (hasPort ? (":" + request.url().port()) : "");
    }

    public SignatureBuilder setAccessKey(String accessKey) {

        this.accessKey = accessKey;
        return this;
    }

    public SignatureBuilder setSignedHeaderNames(Set<String> signedHeaderNames) {
        this.signedHeaderNames = signedHeaderNames;
        return this;
    }

    public SignatureBuilder setTimestamp(Long timestamp) {

        this.timestamp = timestamp;
        return this;
    }

}

package app.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Holds one shared HTTP client for the process, created on first use and returned on every later
 * call.
 */
public final class HttpHelper {

    static HttpHelper mHttpHelper;
    final DefaultHttpClient mHttpClient;

    public static HttpHelper getInstance() {
        // The client is built only once; parameters set below apply to every request made through
        // it.
        if (mHttpHelper == null) {
            HttpParams httpParams = new BasicHttpParams();
            //Set the protocol version

            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            //Check whether a pooled connection is still valid before reusing it
            HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
            //Do not send "Expect: 100-continue"
            httpParams.setBooleanParameter("http.protocol.expect-continue", false);

            //Sets the maximum total number of connections.
            ConnManagerParams.setMaxTotalConnections(httpParams, 50);
            //The maximum number of connections per target host
            ConnPerRouteBean connPerRouteBean = new ConnPerRouteBean(30);
            // The per-host limit of 30 sits below the total of 50, so requests to one host cannot
            // take the whole pool.
            ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRouteBean);
            //The timeout to wait for a connection object from the connection manager
            ConnManagerParams.setTimeout(httpParams, 1000L);

            //Determines the timeout until a connection is established
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    20000);
            //Defines the socket timeout (SO_TIMEOUT) in milliseconds, which is the
            // timeout for waiting for data or, put differently, a maximum period inactivity between two consecutive data packets). A timeout value of zero is interpreted as an infinite timeout
            HttpConnectionParams.setSoTimeout(httpParams,
                    30000);

            // 16*1024 gives a socket buffer of 16384 bytes.
            HttpConnectionParams.setSocketBufferSize(httpParams, 16*1024);

            //Disable the expect-continue handshake
            HttpProtocolParams.setUseExpectContinue(httpParams, false);
            //Configured to allow redirection.
            HttpClientParams.setRedirecting(httpParams, true);
            HttpClientParams.setAuthenticating(httpParams, false);
            //Set User-Agent of http
            HttpProtocolParams.setUserAgent(httpParams, "msp");

            // If building the scheme registry or pooled manager throws, the catch below still
            // yields a client with the same parameters.
            try {
                SSLSocketFactory tSSLSocketFactory = SSLSocketFactory.getSocketFactory();
                // Strict verification requires the certificate host to match the requested host.
                tSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                Scheme tScheme = new Scheme("https", tSSLSocketFactory, 443);
                Scheme tScheme_HTTP = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);
                SchemeRegistry tSchemeRegistry = new SchemeRegistry();
                tSchemeRegistry.register(tScheme);
                tSchemeRegistry.register(tScheme_HTTP);

                // One thread-safe manager lets concurrent callers share the pooled connections
                // within the limits above.
                ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, tSchemeRegistry);
                mHttpHelper = new HttpHelper(conMgr, httpParams);
            } catch (Exception e) {
                // This fallback client uses the library's default connection manager instead of
                // the registry built above.
                mHttpHelper = new HttpHelper(httpParams);
            }
        }
        return mHttpHelper;
    }

    /**
     * Exceptions from the underlying client reach the caller unchanged.
     */
    public final HttpResponse execute(HttpUriRequest request) throws Exception {
        return mHttpClient.execute(request);
    }

    private HttpHelper(ClientConnectionManager conMgr, HttpParams httpParams) {
        mHttpClient = new DefaultHttpClient(conMgr, httpParams);
    }

    private HttpHelper(HttpParams httpParams) {
        mHttpClient = new DefaultHttpClient(httpParams);
    }

}

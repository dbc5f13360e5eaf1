/*
 * Supplies a BaseHeaderInterceptor; implementations decide which instance to return.
 */
package app.http2;

public interface HeaderProvider {
    BaseHeaderInterceptor getHeaders();
}

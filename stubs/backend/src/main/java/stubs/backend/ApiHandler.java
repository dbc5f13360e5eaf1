// Backend stand-in (the app's server can't be had): one class per API interface of the app implements this.
package stubs.backend;

/**
 * Answers the paths of one API interface of the app. {@link #register} adds its routes, one line a
 * method of the interface, e.g. {@code routes.get("/v1/app/version", this::getVersion);}.
 */
public interface ApiHandler {

    void register(Routes routes);
}

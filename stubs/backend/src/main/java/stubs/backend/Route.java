// Backend stand-in: one answer of a handler.
package stubs.backend;

/**
 * Computes the answer to one request. The returned value is sent as JSON with status 200
 * ({@link Json#GSON} writes it); null is sent as 204 with no body; a {@link Reply} sets its own
 * status and body. Throw {@link ApiError} for an error answer.
 */
public interface Route {

    Object handle(Request request) throws Exception;
}

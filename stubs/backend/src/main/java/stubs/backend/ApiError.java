// Backend stand-in: an error answer.
package stubs.backend;

/**
 * An error answer: HTTP status (4xx) and the body {"code": code, "message": message} that the app's
 * ResponseInterceptor reads from a non-2xx answer.
 */
public class ApiError extends RuntimeException {

    public final int status;
    public final int code;

    public ApiError(int status, int code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    /** 400 with a business code. */
    public static ApiError bad(int code, String message) {
        return new ApiError(400, code, message);
    }

    public static ApiError notFound(String message) {
        return new ApiError(404, 404, message);
    }

    /** Not signed in, or a login token that the stand-in did not issue. */
    public static ApiError unauthorized(String message) {
        return new ApiError(401, Auth.TOKEN_INVALID_CODE, message);
    }
}

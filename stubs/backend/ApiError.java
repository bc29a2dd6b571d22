/* Stand-in for the app's server (not to be had): a business error, sent as {"code": code, "message": message}. */
package backend;

public class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}

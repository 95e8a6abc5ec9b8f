package app.codec;

/**
 * The answer to one web service request, on the main thread. statusCode is the HTTP status, or
 * -500 when the server could not be reached.
 */
public interface ResponseCallback {
    void onSuccess(int statusCode, Object response);

    /**
     * Receives every failure, including the -500 case when the server is unreachable.
     */
    void onError(int statusCode, Exception exception, String message);
}

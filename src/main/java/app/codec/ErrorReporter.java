package app.codec;

/**
 * Reports errors that are handled but worth knowing of: to the log.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void record(String name, Exception e) {
        Logger.tag("ErrorReporter").error(e, name);
    }

    /** A failed request to the provider's server, by its status code. */
    public static void report(int code, String provider) {
        // Logs a warning only, e.g. code 500 gives "<provider> request failed: 500".
        Logger.tag("ErrorReporter").warn(provider + " request failed: " + code);
    }
}

/*
 * Wraps android.util.Log with one tag, fixed through the static factory tag. Each method forwards
 * its message, and the throwable when one is given, at the matching log priority.
 */
package app.codec;

import android.util.Log;

/**
 * A logger bound to one tag.
 */
public final class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Builds a new Logger on each call; nothing is cached per tag.
     */
    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void verbose(String message) {
        Log.v(tag, message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void debug(Throwable throwable, String message) {
        Log.d(tag, message, throwable);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void error(Throwable throwable, String message) {
        Log.e(tag, message, throwable);
    }
}

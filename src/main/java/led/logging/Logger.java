/*
 * Lazy singleton that routes messages to android.util.Log: a plain message at debug level, a call
 * with a throwable at error level, and logInfo at info level.
 */
package led.logging;

import android.util.Log;

/**
 * The app's logger: every message goes to android.util.Log under its tag.
 */
public class Logger {
    private static Logger instance;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }

    public void log(String tag, Throwable throwable) {
        // String.valueOf turns a null exception message into "null" instead of passing null to
        // Log.
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public void log(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public void logInfo(String tag, String message) {
        Log.i(tag, message);
    }
}

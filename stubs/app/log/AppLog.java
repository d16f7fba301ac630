// Stand-in for the app's logger, imported as app.log.AppLog and as logging.core, logging.log and
// logging.util AppLog (one logger: the callers are pointed here). It hands each message to Timber.
package app.log;

import timber.log.Timber;

/**
 * Logs the app's messages through Timber.
 */
public final class AppLog {

    private AppLog() {
    }

    /** Logs a debug message. */
    public static void d(String message) {
        Timber.d(message);
    }

    /** Logs a message at info level. */
    public static void log(String message) {
        Timber.i(message);
    }

    /** Logs a verbose message. */
    public static void verbose(String message) {
        Timber.v(message);
    }
}

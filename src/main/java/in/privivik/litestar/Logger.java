/*
 * Handles application log messages. Debug and info calls do nothing, and errors go to the Android
 * error log, tagged with the caller's class, method and line.
 */
package in.privivik.litestar;

import android.util.Log;

/**
 * Logger class for all application logs.
 * Only error messages are written to the system log.
 *
 */
public final class Logger
{
    /** Tag for use within application logs */
    private static final String TAG                 = "AndroidOnCloud";

    /** Returns a caller information to be displayed in the logs */
    private static String getCaller(StackTraceElement callerInfo) {
        if (callerInfo != null) {
            // Example tag: AndroidOnCloud:com.x.Foo:bar():42.
            return TAG + ":" + callerInfo.getClassName() + ":" + callerInfo.getMethodName() + "():" + callerInfo.getLineNumber();
        }
        return TAG;
    }

    /** Debug messages are discarded */
    public static final void log_debug(final String message) {
    }

    /** Info messages are discarded */
    public static final void log_info(final String message) {
    }

    /** Log an error message to system log */
    public static final void log_err(final String message) {
        // Frame 3 of the current stack is taken as the caller of log_err, one past the stack-trace
        // frames and log_err itself.
        Log.e(getCaller(Thread.currentThread().getStackTrace()[3]), message);
    }
}

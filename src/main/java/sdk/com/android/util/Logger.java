/*
 * Logging facade whose methods all have empty bodies, so every call is discarded and no message
 * reaches any output.
 */
package sdk.com.android.util;

public class Logger {
    /**
     * Tag text that callers can pass as TAG; nothing in this class reads it.
     */
    public static final String OpenSns = "NorroroSDKLog";

    public static void error(String TAG, String msg, Throwable e) {
    }

    public static void error(String TAG, String msg) {
    }

    public static void error(String msg) {
    }

    public static void debug(String TAG, String msg) {
    }

    public static void debug(String msg) {
    }

    public static void logD(String TAG, String msg) {
    }

    public static void i(String TAG, String msg) {
    }

    public static void d(String TAG, String msg) {
    }

    public static void w(String TAG, String msg) {
    }

    public static void e(String TAG, String msg) {
    }
}

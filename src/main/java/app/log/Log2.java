/*
 * Static logging-style entry points that all discard their arguments and do nothing; logCounted
 * always returns -1 without counting anything.
 */
package app.log;

public abstract class Log2 {
    public static int logCounted(String message) {
        return -1;
    }

    public static void log(String message) {
    }

    public static void logWithTwoArgs(String message, Object arg1, Object arg2) {
    }

    public static void logWithThreeArgs(String message, Object arg1, Object arg2, Object arg3) {
    }

    public static void flush() {
    }

    public static void value(String key, int value) {
    }
}

package util;

/**
 * How often the input screen was opened since the app process started.
 */
public final class LaunchCounter {
    private static int count;

    private LaunchCounter() {
    }

    public static int getCount() {
        return count;
    }

    public static void increment() {
        count++;
    }
}

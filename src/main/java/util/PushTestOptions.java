package util;

/**
 * The choices of the push test screen: the push types the server can send (1 to 6) and the numbers
 * of messages the first type can send at once. The screen lists them in this order.
 */
public final class PushTestOptions {
    public static final int[] types = {1, 2, 3, 4, 5, 6};
    public static final int[] counts = {1, 2, 3, 5, 10};

    private PushTestOptions() {
    }
}

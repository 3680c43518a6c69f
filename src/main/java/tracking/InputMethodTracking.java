/*
 * Turns each tab change on the input screen into one tracker event: each method passes a fixed
 * name to the given tracker, and nothing is kept between calls.
 */
package tracking;

import tracker.InputMethodTracker;

/**
 * The tab actions of the input screen, one per page and way of switching.
 */
public final class InputMethodTracking {
    private InputMethodTracking() {
    }

    /**
     * Names are the page plus Swipe or Tap, so swipes and taps to the same page count as separate
     * events.
     */
    public static void logReceiptSwiped(InputMethodTracker tracker) {
        tracker.track("receiptSwipe");
    }

    public static void logManualSwiped(InputMethodTracker tracker) {
        tracker.track("manualSwipe");
    }

    public static void logOftenUsedSwiped(InputMethodTracker tracker) {
        tracker.track("oftenUsedSwipe");
    }

    public static void logSimpleSwiped(InputMethodTracker tracker) {
        tracker.track("simpleSwipe");
    }

    public static void logReceiptTapped(InputMethodTracker tracker) {
        tracker.track("receiptTap");
    }

    public static void logManualTapped(InputMethodTracker tracker) {
        tracker.track("manualTap");
    }

    public static void logOftenUsedTapped(InputMethodTracker tracker) {
        tracker.track("oftenUsedTap");
    }

    public static void logSimpleTapped(InputMethodTracker tracker) {
        tracker.track("simpleTap");
    }
}

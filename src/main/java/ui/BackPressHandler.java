package ui;

/**
 * A fragment that takes Back itself: the hosting activity offers it each press first and stops
 * when it answers true.
 */
public interface BackPressHandler {
    /** Handles a Back press; true when it was consumed. */
    boolean handleBackPressed();
}

package net.obsavan.android.mvp.history.adapter;

/**
 * The history rows as the list's host hears of them: only its listener is used so far.
 */
public final class HistoryItemAdapter {

    private HistoryItemAdapter() {
    }

    /** What the host of a history list hears from its rows. */
    public interface Listener {

        /**
         * @param selectCount     the selected rows
         * @param additionalCount rows that come along with them (the same receipt)
         */
        void onSelectionChanged(int selectCount, int additionalCount);

        /** The first visible row changed. */
        void onPositionChanged(int position);
    }
}

package net.obsavan.android.mvp.history.adapter;

import net.obsavan.android.ui.history.list.HistoryListAdapter;

/**
 * The history rows as the list's host hears of them: only its listener is used so far.
 */
public final class HistoryItemAdapter {

    private HistoryItemAdapter() {
    }

    /**
     * What the host of a history list hears from its rows; the list's adapter reports its bulk-edit
     * selection to its host as a selection change.
     */
    public interface Listener extends HistoryListAdapter.OnBulkEditModeListener {

        @Override
        default void onBulkEditSelectedCountChanged(boolean start, int selectionType, int count) {
            if (start) {
                onSelectionChanged(count, 0);
            }
        }

        /**
         * @param selectCount     the selected rows
         * @param additionalCount rows that come along with them (the same receipt)
         */
        void onSelectionChanged(int selectCount, int additionalCount);

        /** The first visible row changed. */
        void onPositionChanged(int position);
    }
}

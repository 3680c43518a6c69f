package net.obsavan.android.view.fragment.history;

import androidx.fragment.app.Fragment;

/**
 * The header above a history list; its host hears the header's buttons through {@link Listener}.
 */
public class HistoryHeaderFragment extends Fragment {

    /** The header's buttons. */
    public interface Listener {

        void onBulkEditRequested();

        void onSelectAllRequested();

        void onCloseRequested();

        void onRefreshRequested();

        /** The entries of the list were changed (edited, deleted). */
        void onHistoryChanged();
    }
}

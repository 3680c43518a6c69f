package net.obsavan.android.view.fragment.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import net.obsavan.android.R;
import net.obsavan.android.ui.history.search.SearchHistoryActivity;

/**
 * The header above a history list: its search opens the history search; edit and select all go to
 * the host (the parent fragment, else the activity) through {@link Listener}.
 */
public class HistoryHeaderFragment extends Fragment {

    private Listener listener;

    /** The header's buttons. */
    public interface Listener {

        void onBulkEditRequested();

        void onSelectAllRequested();

        void onCloseRequested();

        void onRefreshRequested();

        /** The entries of the list were changed (edited, deleted). */
        void onHistoryChanged();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Object host = getParentFragment() != null ? getParentFragment() : context;
        if (!(host instanceof Listener)) {
            throw new ClassCastException("Activity or Fragment must implement HistoryHeaderFragment.Listener");
        }
        listener = (Listener) host;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_header, container, false);
        view.findViewById(R.id.history_header_search).setOnClickListener(
                v -> startActivity(SearchHistoryActivity.createIntent(requireContext())));
        view.findViewById(R.id.history_header_edit).setOnClickListener(v -> listener.onBulkEditRequested());
        view.findViewById(R.id.history_header_select_all).setOnClickListener(v -> listener.onSelectAllRequested());
        return view;
    }
}

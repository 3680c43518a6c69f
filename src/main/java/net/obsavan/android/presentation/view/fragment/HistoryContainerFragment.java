package net.obsavan.android.presentation.view.fragment;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose child fragments hold a history list (searched through by the list's host).
 */
public class HistoryContainerFragment extends Fragment {
}

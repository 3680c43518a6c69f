/*
 * Shows the accounts loaded by a view model in a RecyclerView, or an empty view with an add button
 * when there are none, and forwards selection and add actions to a host implementing
 * AccountListListener. The arguments bundle carries the from and to ids, a bulk-edit flag and a
 * transfer flag; each getter falls back to -1 or false when it is absent. The adapter gets both
 * ids when the view is created, and the view model gets one selected id only in transfer mode.
 * Loading starts in onCreate, and the observer attached in onViewCreated renders the results.
 * setSelectedAccounts can later replace the arguments and refresh both.
 */
package net.obsavan.android.presentation.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.AccountListAdapter;

import contract.AccountListListener;

import factory.ViewModelFactory;

import helper.EdgeToEdge;
import helper.ListUtils;

import java.util.List;

import net.obsavan.android.ZaimApplication;

import resources.Ids;
import resources.Layouts;

import util.DialogUtils;

import viewmodel.AccountListViewModel;

public class AccountListFragment extends Fragment implements AccountListAdapter.Listener {
    private static final String KEY_FROM_ACCOUNT_ID     =
            "from_account_id";
    private static final String KEY_TO_ACCOUNT_ID       = "to_account_id";
    private static final String KEY_CATEGORY_BULK_EDIT  =
            "category_bulk_edit";
    private static final String KEY_IS_TRANSFER         =
            "is_transfer";

    /**
     * Resolved in onAttach; a parent fragment takes precedence over the activity.
     */
    private AccountListListener listener;
    private AccountListAdapter adapter;
    /**
     * Obtained through ViewModelProvider with this fragment as owner, so the same instance
     * survives configuration changes and its loaded list is kept.
     */
    private AccountListViewModel presenter;
    private RecyclerView recyclerView;

    private void setupWindowInsets(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, this::applyWindowInsets);
    }

    /**
     * -1 is this fragment's "no id" value; for example, newInstance(42) yields 42 and a plain
     * constructor yields -1.
     */
    private long getFromAccountId() {
        if (getArguments() != null) {
            return getArguments().getLong(KEY_FROM_ACCOUNT_ID, -1);
        } else {
            return -1;
        }
    }

    /**
     * getView is null before onCreateView and after the view is destroyed, so both the list and
     * empty-state helpers do nothing in that window.
     */
    private void showList() {
        if (getView() != null) {
            getView().findViewById(Ids.recyclerView).setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden view's layout space, so switching
            // between list and empty state does not resize the container.
            getView().findViewById(Ids.emptyView).setVisibility(View.INVISIBLE);
        }
    }

    private long getToAccountId() {
        if (getArguments() != null) {
            return getArguments().getLong(KEY_TO_ACCOUNT_ID, -1);
        } else {
            return -1;
        }
    }

    private void setupRecyclerView(View view) {
        adapter = new AccountListAdapter(this);
        // The ids are read only when the view is built; later changes must go through
        // setSelectedAccounts, which pushes them into the adapter again.
        adapter.setFromAccountId(getFromAccountId());
        adapter.setToAccountId(getToAccountId());

        recyclerView = view.findViewById(Ids.recyclerView);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private boolean isCategoryBulkEdit() {
        if (getArguments() != null) {
            return getArguments().getBoolean(KEY_CATEGORY_BULK_EDIT, false);
        } else {
            return false;
        }
    }

    /**
     * Only setSelectedAccounts writes this flag, so fragments built by newInstance or
     * newBulkEditInstance are never in transfer mode.
     */
    private boolean isTransfer() {
        if (getArguments() != null) {
            return getArguments().getBoolean(KEY_IS_TRANSFER);
        } else {
            return false;
        }
    }

    private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets systemBars = EdgeToEdge.getSystemBarInsets(insets);

        // Only the sides and bottom are padded, so the last row can scroll clear of the navigation
        // bar while the top inset is left to the views above. recyclerView is already set here
        // because setupRecyclerView runs in onCreateView, before onViewCreated installs this
        // listener.
        recyclerView.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom);

        return insets;
    }

    /**
     * Used as the confirm callback in bulk-edit mode, so the host is told only after the dialog is
     * accepted.
     */
    private void notifyAccountSelected(long accountId) {
        listener.onAccountSelected(accountId);
    }

    /**
     * An empty result shows the empty state with its add button; otherwise the list is revealed
     * and handed to the adapter.
     */
    private void showAccounts(List accounts) {
        if (!ListUtils.isEmpty(accounts)) {
            showList();
            setAccounts(accounts);
        } else {
            showEmptyState();
        }
    }

    private void onEmptyActionClick(View v) {
        onAddAccount();
    }

    private void setAccounts(List accounts) {
        adapter.setAccounts(accounts);
    }

    /**
     * Stores only the from id. SelectTransferActivity uses this to build the destination list,
     * which lets the adapter mark the chosen source.
     */
    public static AccountListFragment newInstance(long fromAccountId) {
        Bundle args = new Bundle();
        args.putLong(KEY_FROM_ACCOUNT_ID, fromAccountId);

        AccountListFragment fragment = new AccountListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * getArguments cannot be null here because newInstance has just set them.
     */
    public static AccountListFragment newBulkEditInstance(long fromAccountId) {
        AccountListFragment fragment = newInstance(fromAccountId);
        fragment.getArguments().putBoolean(KEY_CATEGORY_BULK_EDIT, true);

        return fragment;
    }

    private void showEmptyState() {
        if (getView() != null) {
            getView().findViewById(Ids.recyclerView).setVisibility(View.INVISIBLE);
            getView().findViewById(Ids.emptyView).setVisibility(View.VISIBLE);
            // The click listener is set again each time the empty state is shown, replacing any
            // earlier one on the same button.
            getView().findViewById(Ids.emptyAddButton)
                    .setOnClickListener(this::onEmptyActionClick);
        }
    }

    @Override
    public void onAddAccount() {
        listener.onAddAccount();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment wins over the activity. A host of the wrong type fails the cast, which
        // is rethrown with an explanatory message.
        Fragment fragment = getParentFragment();
        try {
            if (fragment != null) {
                listener = (AccountListListener) fragment;
            } else {
                listener = (AccountListListener) getActivity();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity or Fragment must implement AccountListContract.Listener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ZaimApplication application = (ZaimApplication) requireContext().getApplicationContext();
        ViewModelFactory factory = new ViewModelFactory(application);
        presenter = new ViewModelProvider(this, factory).get(AccountListViewModel.class);
        // Loading runs on every onCreate, including after recreation, while the retained view
        // model keeps any earlier list.
        presenter.loadAccounts();

        // The from id is preferred and the to id is used only when from is -1; for example, from
        // -1 and to 7 selects 7.
        if (isTransfer()) {
            presenter.setSelectedAccountId(getFromAccountId() != -1 ?
                    getFromAccountId() : getToAccountId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.fragmentAccountList, container, false);

        setupRecyclerView(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupWindowInsets(view);

        // Observing with the view lifecycle owner drops the observer when the view is destroyed,
        // and a recreated view receives the latest list on attach.
        presenter.getAccounts().observe(getViewLifecycleOwner(), this::showAccounts);
    }

    /**
     * Requires both onCreate and onCreateView to have run, since it uses the presenter and the
     * adapter. The whole arguments bundle is replaced, so a bulk-edit flag set earlier is dropped.
     */
    public void setSelectedAccounts(long fromAccountId, long toAccountId) {
        Bundle args = new Bundle();
        args.putLong(KEY_FROM_ACCOUNT_ID, fromAccountId);
        args.putLong(KEY_TO_ACCOUNT_ID, toAccountId);
        args.putBoolean(KEY_IS_TRANSFER, true);
        setArguments(args);

        adapter.setFromAccountId(fromAccountId);
        adapter.setToAccountId(toAccountId);
        adapter.refresh();

        // Reads back the ids just written, applying the same from-before-to rule as onCreate, then
        // reloads so the view model reflects the new selection.
        presenter.setSelectedAccountId(getFromAccountId() != -1 ?
                getFromAccountId() : getToAccountId());
        presenter.loadAccounts();
    }

    @Override
    public void onAccountSelected(long accountId) {
        if (isCategoryBulkEdit()) {
            // Bulk edit asks for confirmation first, and the host hears about the pick only if the
            // user accepts.
            DialogUtils.confirm(getContext(), () -> notifyAccountSelected(accountId));
        } else {
            listener.onAccountSelected(accountId);
        }
    }
}

package net.obsavan.android.presentation.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.repository.provider.MoneyRepositoryProvider;
import app.repository.provider.UserRepositoryProvider;
import net.obsavan.android.R;
import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.MoneyModel;
import net.obsavan.android.data.repository.MoneyRepository;
import net.obsavan.android.helper.DialogHelper;
import net.obsavan.android.helper.SyncHelper;
import net.obsavan.android.mvp.history.contract.BulkEditPresenter;
import net.obsavan.android.mvp.history.contract.BulkEditView;
import net.obsavan.android.presentation.view.fragment.HistoryContainerFragment;
import net.obsavan.android.ui.category.select.SelectCategoryActivity;
import net.obsavan.android.ui.history.list.HistoryListFragment;

/**
 * Bulk edit of the history list: the selection lives in the list fragment; deleting, the category
 * change (picked on SelectCategoryActivity, request code 10000) and the aggregation change go
 * through the money repository and are then sent with a manual sync.
 */
public class BulkEditPresenterImpl implements BulkEditPresenter {

    /** Request code of the category picker; the activity hands its result back. */
    public static final int REQUEST_CODE_SELECT_CATEGORY = 10000;

    private final BulkEditView view;

    private boolean bulkEditMode;

    private int selectCount;

    /** 0 payments only, 1 incomes only, 2 mixed. */
    private int mode = 2;

    public BulkEditPresenterImpl(BulkEditView view) {
        this.view = view;
        view.setupBulkEditActions();
    }

    private MoneyRepository moneyRepository() {
        Activity activity = view.getActivity();
        return MoneyRepositoryProvider.get(activity, ((ZaimApplication) activity.getApplication()).getUserId());
    }

    private HistoryListFragment findHistoryFragment(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof HistoryListFragment) {
                return (HistoryListFragment) fragment;
            } else if (fragment instanceof HistoryContainerFragment) {
                return findHistoryFragment(fragment.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    private HistoryListFragment historyFragment() {
        return findHistoryFragment(((FragmentActivity) view.getActivity()).getSupportFragmentManager().getFragments());
    }

    /** The selected entries plus the other rows of their receipts. */
    private List<Long> selectedIds() {
        Set<Long> ids = new LinkedHashSet<>();
        HistoryListFragment fragment = historyFragment();
        if (fragment == null) {
            return new ArrayList<>();
        }
        for (Object id : fragment.selectedItems()) {
            ids.add((Long) id);
        }
        List<?> receiptIds = fragment.getAllItems();
        if (receiptIds != null) {
            MoneyRepository repository = moneyRepository();
            for (Object receiptId : receiptIds) {
                for (MoneyModel item : repository.getSameIdItem((Long) receiptId)) {
                    ids.add(item.id);
                }
            }
        }
        return new ArrayList<>(ids);
    }

    /** 0 when all selected entries are payments, 1 when all are incomes, else 2. */
    private int modeOf(List<Long> ids) {
        MoneyRepository repository = moneyRepository();
        boolean payment = false;
        boolean income = false;
        for (Long id : ids) {
            MoneyModel item = repository.getItemByLocalId(id);
            if (item == null) {
                continue;
            }
            if ("payment".equals(item.mode)) {
                payment = true;
            } else if ("income".equals(item.mode)) {
                income = true;
            } else {
                return 2;
            }
        }
        return payment && !income ? 0 : income && !payment ? 1 : 2;
    }

    private void finishAndRefresh() {
        exitBulkEditMode();
        HistoryListFragment fragment = historyFragment();
        if (fragment != null) {
            fragment.refresh();
        }
    }

    @Override
    public void enterBulkEditMode() {
        if (bulkEditMode) {
            return;
        }
        bulkEditMode = true;
        HistoryListFragment fragment = historyFragment();
        if (fragment != null) {
            // The fragment's selectAllItems puts its adapter into bulk-edit mode.
            fragment.selectAllItems();
        }
        view.showBulkEditActionView();
        view.updateBulkEditTitle(mode, selectCount);
    }

    @Override
    public void exitBulkEditMode() {
        if (!bulkEditMode) {
            return;
        }
        bulkEditMode = false;
        selectCount = 0;
        HistoryListFragment fragment = historyFragment();
        if (fragment != null) {
            // The fragment's enterBulkEditMode takes its adapter out of bulk-edit mode.
            fragment.enterBulkEditMode();
        }
        view.hideBulkEditActionView();
    }

    @Override
    public void updateSelection(int selectCount, int additionalCount) {
        this.selectCount = selectCount + additionalCount;
        mode = modeOf(selectedIds());
        if (!bulkEditMode) {
            enterBulkEditMode();
        } else {
            view.updateBulkEditTitle(mode, this.selectCount);
        }
    }

    @Override
    public void selectAll() {
        HistoryListFragment fragment = historyFragment();
        if (fragment != null) {
            // The fragment's exitBulkEdit selects every row of the list.
            fragment.exitBulkEdit();
        }
    }

    @Override
    public boolean canBulkEdit() {
        return UserRepositoryProvider.getUserRepository(view.getActivity()).findCurrentUserSync().isPremium();
    }

    @Override
    public void startBulkEdit() {
        Activity activity = view.getActivity();
        if (mode == 0) {
            activity.startActivityForResult(SelectCategoryActivity.createPaymentBulkEditIntent(activity),
                    REQUEST_CODE_SELECT_CATEGORY);
        } else if (mode == 1) {
            activity.startActivityForResult(SelectCategoryActivity.createIncomeBulkEditIntent(activity),
                    REQUEST_CODE_SELECT_CATEGORY);
        } else {
            view.showMessage(activity.getString(R.string.history_bulk_edit_mixed_mode), Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void handleActivityResult(Intent data) {
        List<Long> ids = selectedIds();
        String pickedMode = SelectCategoryActivity.getMode(data);
        Long genreId = "payment".equals(pickedMode) ? SelectCategoryActivity.getGenreId(data) : null;
        moneyRepository().bulkUpdateCategory(new ArrayList<Long>(ids), SelectCategoryActivity.getCategoryId(data), genreId);
        SyncHelper.requestManualSync(view.getActivity(), true);
        view.showChangedMessage(ids.size());
        finishAndRefresh();
    }

    @Override
    public void deleteSelected() {
        DialogHelper.showActionConfirmDialog(view.getActivity(), () -> {
            List<Long> ids = selectedIds();
            moneyRepository().deleteHistories(ids);
            SyncHelper.requestManualSync(view.getActivity(), true);
            view.showDeletedMessage(ids.size());
            finishAndRefresh();
        });
    }

    @Override
    public DialogFragment createMoreMenuDialog() {
        AggregationDialogFragment dialog = new AggregationDialogFragment();
        dialog.presenter = this;
        return dialog;
    }

    /** Sets whether the selected entries count in the totals (calc flag 10) or not (0). */
    void changeAggregation(long calcFlag) {
        List<Long> ids = selectedIds();
        moneyRepository().bulkUpdateCalcFlag(new ArrayList<Long>(ids), calcFlag);
        SyncHelper.requestManualSync(view.getActivity(), true);
        view.showAggregationChangedMessage(ids.size());
        finishAndRefresh();
    }

    @Override
    public void reloadHistory() {
        if (bulkEditMode) {
            List<Long> ids = selectedIds();
            selectCount = ids.size();
            mode = modeOf(ids);
            view.updateBulkEditTitle(mode, selectCount);
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (bulkEditMode) {
            exitBulkEditMode();
            return true;
        }
        return false;
    }

    /** The "more" menu of the bulk-edit bar: whether the selection counts in the totals. */
    public static class AggregationDialogFragment extends DialogFragment {

        BulkEditPresenterImpl presenter;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] values = getResources().getStringArray(R.array.history_bulk_edit_aggregation_values);
            return new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.history_bulk_edit_aggregation_title)
                    .setItems(R.array.history_bulk_edit_aggregation_labels, (dialog, which) -> {
                        if (presenter != null) {
                            presenter.changeAggregation(Long.parseLong(values[which]));
                        }
                    })
                    .create();
        }
    }
}

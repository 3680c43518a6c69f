package net.obsavan.android.mvp.history.contract;

import net.obsavan.android.activity.ActivityProvider;

/**
 * The history list while several entries are selected for one edit, as its presenter sees it.
 */
public interface BulkEditView extends ActivityProvider {

    /** Wires the buttons of the bulk-edit bar. */
    void setupBulkEditActions();

    void showBulkEditActionView();

    void hideBulkEditActionView();

    /**
     * @param mode 0 payments, 1 incomes, 2 or 99 mixed
     */
    void updateBulkEditTitle(int mode, int selectCount);

    void showDeletedMessage(int selectCount);

    void showChangedMessage(int selectCount);

    void showAggregationChangedMessage(int selectCount);

    void showMessage(String message, int duration);

    void showFab();

    void hideFab();
}

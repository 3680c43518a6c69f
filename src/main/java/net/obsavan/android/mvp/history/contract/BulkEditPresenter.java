package net.obsavan.android.mvp.history.contract;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

/**
 * Edits or deletes the entries selected on the history list in one go.
 */
public interface BulkEditPresenter {

    void enterBulkEditMode();

    void exitBulkEditMode();

    /**
     * @param selectCount     the selected entries
     * @param additionalCount entries that come along with them (rows of the same receipt)
     */
    void updateSelection(int selectCount, int additionalCount);

    void selectAll();

    /** Whether the user may edit the selection (premium only). */
    boolean canBulkEdit();

    /** Opens the category picker for the selection. */
    void startBulkEdit();

    /** Applies the picker's result (request code 10000). */
    void handleActivityResult(Intent data);

    void deleteSelected();

    /** The menu of further bulk actions (the aggregation setting). */
    DialogFragment createMoreMenuDialog();

    /** The list changed under the selection. */
    void reloadHistory();

    /** @return true when back only left the bulk-edit mode */
    boolean handleBackPressed();
}

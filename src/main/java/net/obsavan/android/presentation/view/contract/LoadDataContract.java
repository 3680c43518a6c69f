/*
 * Declares show and hide calls for a loading indicator; HistoryListContract extends it.
 */
package net.obsavan.android.presentation.view.contract;

public interface LoadDataContract {
    void showLoading();

    void hideLoading();
}

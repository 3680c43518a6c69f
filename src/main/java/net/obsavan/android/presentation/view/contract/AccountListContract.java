/*
 * Declares the callback an account list reports to: a chosen account's ID, or a press of settings.
 */
package net.obsavan.android.presentation.view.contract;

public interface AccountListContract {
    interface Listener {
        /**
         * アカウントを選択する処理を実行します。
         *
         * @param accountId アカウントID
         */
        void onItemClick(long accountId);

        /**
         * 設定ボタンを押下した時の処理を実行します。
         */
        void onSettingClick();
    }
}

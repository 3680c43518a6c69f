/*
 * Pairs a completion dialog's presenter, driven by created, destroy and a history ID argument,
 * with a view that says whether it edits or registers and accepts a DetailViewModel.
 */
package net.obsavan.android.presentation.view.contract;

import android.content.Context;

import onboarding.course.model.DetailViewModel;

public interface CompletionDialogContract {
    interface Presenter {
        /** View生成時の処理。 */
        void created();

        /** 破棄時の処理。 */
        void destroy();

        void onHistoryIdArgument(long historyId);
    }

    interface View {
        /**
         * 登録か編集かを返します。
         * true  : 編集
         * false : 登録
         *
         * @return 編集時においてtrueを返し、登録時にはfalseを返す
         */
        boolean isEdit();

        void setViewModel(DetailViewModel viewModel);

        Context getContext();
    }
}

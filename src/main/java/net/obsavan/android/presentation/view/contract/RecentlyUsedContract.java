/*
 * Connects a recently used list of category and item pairs. The view takes a list of
 * StartingBindingState entries and highlights one pair, and the presenter hears item clicks
 * carrying the same pair of IDs. The presenter is a LifecycleObserver, and the view's
 * getLifecycleOwner supplies an owner whose lifecycle it can observe.
 */
package net.obsavan.android.presentation.view.contract;

import android.content.Context;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import onboarding.course.model.StartingBindingState;

/**
 * 最近使ったインターフェース
 */
public interface RecentlyUsedContract {
    interface Presenter extends LifecycleObserver {
        /**
         * カテゴリId、項目Idに該当するアイテムが押下された時の処理を実行します。
         *
         * @param categoryId    カテゴリId
         * @param genreId       項目Id
         */
        void onItemClick(long categoryId, long genreId);
    }

    interface View {
        /**
         * 表示するViewModelリストを設定します。
         *
         * @param list ViewModelリスト
         */
        void setRecentlyViewModelList(List<StartingBindingState> list);

        /**
         * 引数で指定されたカテゴリ・項目のボタンをハイライト表示します。
         *
         * @param categoryId カテゴリID
         * @param genreId    項目ID
         */
        void selectRecentlyUsed(long categoryId, long genreId);

        LifecycleOwner getLifecycleOwner();

        Context getContext();
    }
}

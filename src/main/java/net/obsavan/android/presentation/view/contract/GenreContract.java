package net.obsavan.android.presentation.view.contract;

/**
 * 項目（ジャンル）選択画面インターフェース
 */
public interface GenreContract {
    /**
     * Callback from the genre picker; the category and genre IDs are always sent together.
     */
    interface Listener {
        /**
         * 引数で指定されたカテゴリ・項目が選択された時の処理を実行します。
         *
         * @param categoryId カテゴリID
         * @param genreId    項目ID
         */
        void onGenreSelected(long categoryId, long genreId);
    }
}

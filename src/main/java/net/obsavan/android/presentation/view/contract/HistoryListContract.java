package net.obsavan.android.presentation.view.contract;

import android.database.Cursor;

import androidx.annotation.StringRes;

import java.util.List;

import onboarding.course.model.DetailState2;

import net.obsavan.android.ui.history.list.HistoryListHeaderAdapter;

/**
 * History list画面インターフェース
 */
public interface HistoryListContract extends LoadDataContract {
    /**
     * スナックバーを表示します。
     */
    void showSnackbar(@StringRes int stringId);

    /**
     * 振替が選択された時の処理を実行します。
     *
     * @param transferId    振替ID
     */
    void goTransferMoneySelected(long transferId);

    /**
     * GDPR警告ダイアログを表示します。
     */
    void showGdprWarningDialog();

    /**
     * レシートの上書きを行うかユーザーに確認します。
     */
    void showReceiptReplaceConfirmDialog(long receiptId);

    /**
     * 引数で指定された履歴の詳細画面を開きます。
     *
     * @param historyId 履歴ID
     */
    void goHistoryDetailScreen(long historyId);

    /**
     * 引数で指定された履歴の編集画面を開きます。
     *
     * @param historyId 履歴ID
     */
    void goHistoryEditScreen(long historyId);

    /**
     * Tells the list whether there are no histories to show.
     */
    void setHistoryEmpty(boolean isEmpty);

    /**
     * オンライン履歴のヘッダーを更新します。
     * @param type ヘッダーの種類
     */
    void updateOnlineHistoryHeader(int type);

    /**
     * ヘッダーの表示を指定のアイテムに置き換えます。
     *
     * @param validColumns ヘッダーに表示したいアイテムの配列リスト
     */
    void updateHeaders(List<HistoryListHeaderAdapter.HeaderFlag> validColumns);

    /**
     * Updates the online history count shown in the header, for the case where the number passes
     * ten thousand.
     */
    void updateOverTenThousandOnlineHistoryCount(long count);

    /**
     * Renders rows from the cursor; the implementation reads the rows and owns the cursor from
     * then on.
     */
    void renderHistoryList(Cursor cursor);

    /**
     * unreadCount is a boxed Long, so callers may pass null.
     */
    void notifyBadgeUnreadOnlineHistoryCount(Long unreadCount);

    /**
     * Says whether the list currently shows online histories rather than manual ones.
     */
    boolean isOnlineHistory();

    void showEmptyArea();

    void hideEmptyArea();

    /**
     * Renders the totals row from the detail state.
     */
    void renderHistoryTotal(DetailState2 detailState2);

    void updateHintBannerType(int hintBannerType);

    /**
     * 収支入力ダイアログを表示させます。
     *
     * @param type       入力ダイアログのタイプ
     * @param categoryId カテゴリID
     * @param genreId    ジャンルID
     * @param historyId  履歴ID
     * @param moneyId    収支ID
     */
    void openInputDialog(int type, int categoryId, int genreId, long historyId, long moneyId);
}

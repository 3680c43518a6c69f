package net.obsavan.android.ui.account.input

/**
 * 口座入力のイベントイベント
 *
 */
sealed interface InputAccountEvent {
	/**
	 * メッセージを表示
	 */
	data class ShowMessage(val messageResId: Int) : InputAccountEvent

	/**
	 * 口座入力画面の画面終了
	 */
	data class Exit(val messageResId: Int?) : InputAccountEvent

	/**
	 * 選択用のアイコン画面を開く
	 */
	data class OpenSelectIcon(val iconUrl: String?) : InputAccountEvent

	/**
	 * 選択用のカラーコード画面を開く
	 */
	data class OpenSelectColor(val colorCode: String?) : InputAccountEvent

	/**
	 * 集計フラグの選択を表示
	 */
	data class ShowSelectAggregate(val calcFlag: Int) : InputAccountEvent

	/**
	 * 口座削除の確認を表示
	 */
	data class ShowConfirmDelete(
		val isOnlineAccount: Boolean,
		val accountName: String
	) : InputAccountEvent

	/**
	 * 口座削除の完了
	 */
	data object CompleteAccountDelete : InputAccountEvent

	/**
	 * 残高変更の確認を表示
	 */
	data class ShowConfirmBalanceChange(
		val diff: Int,
	) : InputAccountEvent

	/**
	 * 残高の不一致警告を表示
	 *
	 * @param amount 金額
	 * @param remotePrice 現在記録されている金額
	 */
	data class ShowMismatchBalanceAlert(
		val amount: Double,
		val remotePrice: Double,
	) : InputAccountEvent

	/**
	 * 表示中の金額と記録されている金額の差分の確認
	 *
	 * @param currentAmount 現在表示中の金額
	 * @param remotePrice 現在記録されている金額
	 */
	data class ShowConfirmDiff(
		val currentAmount: Double,
		val remotePrice: Double
	) : InputAccountEvent

	/**
	 * 口座の対象カード選択画面へ遷移
	 */
	data class OpenSelectCards(
		val accountId: Long,
		val selectedAccountIds: List<*>
	) : InputAccountEvent

	/**
	 * レスポンスを受けて閉じる
	 */
	data class CloseAtResponse(val isSuccess: Boolean) : InputAccountEvent

	/**
	 * 電卓を表示
	 */
	data class ShowCalculator(val currentAmount: Double) : InputAccountEvent

	/**
	 * 電卓を閉じる
	 */
	data object CloseCalculator : InputAccountEvent

}

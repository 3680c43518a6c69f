package net.obsavan.android.ui.share.create

/**
 * 家計簿共有グループ作成時に必要なイベントを定義するクラス
 * */
sealed interface ShareGroupCreateEvent {
    /**
     * 作成完了に伴う画面遷移を開始するイベント
     * @property shareGroupId 作成された家計簿共有グループ ID
     * */
    data class NavToComplete(val shareGroupId: Long) : ShareGroupCreateEvent

    /**
     * 作成エラーが発生したことを通知するイベント
     * */
    data class ShowCreateErrorMessage(val error: Exception) : ShareGroupCreateEvent
}

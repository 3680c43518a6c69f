package app.share

/**
 * 共有グループ作成のUI状態を管理するためのデータクラス。
 *
 * @property isCreating 共有グループを作成中かどうかを示すフラグ。
 */
data class ShareGroupCreateUiState(
    val isCreating: Boolean = false,
)

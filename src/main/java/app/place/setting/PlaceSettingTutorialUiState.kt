package app.place.setting

/**
 * チュートリアル用のPlace設定画面のUi情報
 *
 * @param isUpdating 更新中かどうか
 * @param showCompleteDialog 完了ダイアログを表示するか
 * @param showCompleteDialogWithOther 完了ダイアログ（Other付き）を表示するか
 * @param places Place一覧
 */
data class PlaceSettingTutorialUiState(
    val isUpdating: Boolean = false,
    val showCompleteDialog: Boolean = false,
    val showCompleteDialogWithOther: Boolean = false,
    val places: List<PlaceWithCategory> = emptyList()
)

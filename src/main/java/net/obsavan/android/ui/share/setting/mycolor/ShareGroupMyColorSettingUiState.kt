package net.obsavan.android.ui.share.setting.mycolor

/**
 * 画面状態
 */
sealed interface ShareGroupMyColorSettingUiState {
    /**
     * ローディング
     */
    data object Loading : ShareGroupMyColorSettingUiState

    /**
     * シェアグループ未発見
     */
    data object ShareGroupNotFound : ShareGroupMyColorSettingUiState

    /**
     * ロード済み
     * @param isSaving 保存中か否か
     */
    data class Loaded(
        val otherSelectColor: String?,
        val selectColor: String?,
        val isSaving: Boolean
    ) : ShareGroupMyColorSettingUiState
}

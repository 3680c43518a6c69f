package app.place.setting

/**
 * Place設定画面のエフェクト
 */
sealed class PlaceSettingEffect {
    /**
     * カテゴリ選択画面に遷移するエフェクト
     * @param placeId 設定対象のPlaceID
     */
    data class ShowCategorySelection(val placeId: Long) : PlaceSettingEffect()
    
    /**
     * 更新失敗時のエフェクト
     */
    data object ShowUpdateFailed : PlaceSettingEffect()
}

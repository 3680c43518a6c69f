package app.accountgroup

/**
 * 口座グループ編集UIのモデル
 * @param isEditMode 編集モードかどうか
 * @param inputGroupName 入力された口座グループ名
 * @param accounts 口座のリスト
 */
data class AccountGroupEditUiModel(
    val isEditMode: Boolean = false,
    val inputGroupName: String = "",
    val accounts: List<Any> = emptyList()
)

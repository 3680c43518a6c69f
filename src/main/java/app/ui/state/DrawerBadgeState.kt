package app.ui.state

/**
 * ドロワーバッジ状態
 */
data class DrawerBadgeState(
    val isInfo: Boolean = false,
    val isError: Boolean = false
)

package mycolor

/** The create flow's colour screen: the colour picked, as a "#RRGGBB" code. */
data class ShareGroupCreateMyColorUiState(val color: String)

package app.theme

import androidx.compose.ui.graphics.Color

/** The board the share-group meeples stand on. */
val BoardColor: Color = Color(0xFFE8E2D6)

package app.common

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** Defaults the share-group cards share: the rounded shape of a card. */
object CommonDefaultsKt {
    fun shape(): Shape = RoundedCornerShape(16.dp)
}

package app.shape

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The app's shapes: the default one rounds small icon backgrounds and cards a little. */
object AppShapes {
    fun defaultShape(): Shape = RoundedCornerShape(4.dp)
}

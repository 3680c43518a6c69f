package color

import androidx.compose.ui.graphics.Color
import ui.share.component.meepleColors

/** The meeple colours (see ui.share.component.meepleColors). */
val meepleList: List<Color> get() = meepleColors

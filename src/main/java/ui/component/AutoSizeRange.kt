/*
 * Carries a max and min TextUnit plus a step size that defaults to 1 sp.
 */
package ui.component

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

data class AutoSizeRange(
    val max: TextUnit,
    val min: TextUnit,
    val step: TextUnit = DEFAULT_STEP,
) {
    companion object {
        private val DEFAULT_STEP: TextUnit = 1.sp
    }
}

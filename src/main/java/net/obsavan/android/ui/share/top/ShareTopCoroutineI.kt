package net.obsavan.android.ui.share.top

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

/**
 * Suspends until source.hide() completes; its exceptions propagate to the caller unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
suspend fun shareTopCoroutineI(
    source: SheetState
) {
    source.hide()
}

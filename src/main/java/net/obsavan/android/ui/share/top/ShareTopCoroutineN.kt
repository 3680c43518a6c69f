package net.obsavan.android.ui.share.top

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

/**
 * Delegates to source.hide(); its exceptions propagate to the caller unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
suspend fun shareTopCoroutineN(
    source: SheetState
) {
    source.hide()
}

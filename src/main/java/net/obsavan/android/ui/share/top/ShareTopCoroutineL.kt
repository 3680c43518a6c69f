package net.obsavan.android.ui.share.top

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

/**
 * Suspends until source.show() completes; its exceptions propagate to the caller unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
suspend fun shareTopCoroutineL(
    source: SheetState
) {
    source.show()
}

package net.obsavan.android.ui.share.top

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

/**
 * Suspends until source.hide() completes; its exceptions propagate to the caller unchanged.
 */
@OptIn(ExperimentalMaterialApi::class)
suspend fun shareTopCoroutineD(
    source: ModalBottomSheetState
) {
    source.hide()
}

package net.obsavan.android.ui.setting.user.profile

import android.net.Uri

/**
 * One-shot UI events for the cover and icon settings screen; only OpenIconCamera carries data, the
 * target Uri for the captured photo.
 */
internal sealed interface CoverIconEvent {
    data object Close: CoverIconEvent
    data object ShowConfirmCancel: CoverIconEvent

    data object ShowCoverChooser: CoverIconEvent
    data object OpenCoverPicker: CoverIconEvent

    data object ShowIconChooser: CoverIconEvent
    data class OpenIconCamera(val outputUri: Uri): CoverIconEvent
    data object OpenIconPicker: CoverIconEvent

    data object ShowUpdateFailedMessage: CoverIconEvent
}

/*
 * One-shot events for the cover and icon settings screen: closing, cancel confirmation, cover and
 * icon choosing, and update failure; the camera event carries the capture output Uri.
 */
package net.obsavan.android.ui.setting.user.profile

import android.net.Uri

sealed interface CoverIconEvent {
    data object CloseEvent: CoverIconEvent
    data object ShowConfirmCancelEvent: CoverIconEvent

    data object ShowCoverChooserEvent: CoverIconEvent
    data object OpenCoverPickerEvent: CoverIconEvent

    data object ShowIconChooserEvent: CoverIconEvent
    data class OpenIconCameraEvent(val outputUri: Uri): CoverIconEvent
    data object OpenIconPickerEvent: CoverIconEvent

    data object ShowUpdateFailedMessageEvent: CoverIconEvent
}

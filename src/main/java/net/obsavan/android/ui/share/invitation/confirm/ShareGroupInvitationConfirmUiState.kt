/*
 * Confirm screen state: Loading first, then Loaded carrying a user and an isJoining flag for the
 * screen to render.
 */
package net.obsavan.android.ui.share.invitation.confirm

import net.obsavan.android.data.model.UserModel

sealed interface ShareGroupInvitationConfirmUiState {
    data object Loading : ShareGroupInvitationConfirmUiState
    data class Loaded(val isJoining: Boolean, val user: UserModel) :
        ShareGroupInvitationConfirmUiState
}

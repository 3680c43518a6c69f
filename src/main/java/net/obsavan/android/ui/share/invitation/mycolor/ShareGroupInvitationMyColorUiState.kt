/*
 * Screen states: loading, the share group not being found, or loaded. The loaded state holds both
 * colors as nullable strings and a flag for a save in progress.
 */
package net.obsavan.android.ui.share.invitation.mycolor

/**
 * @see ShareGroupInvitationMyColorScreen
 */
sealed interface ShareGroupInvitationMyColorUiState {

    data object Loading : ShareGroupInvitationMyColorUiState

    data class Loaded(
        // 他のユーザの色
        val otherColor: String?,
        // 選択した色
        val selectColor: String?,
        val isSaving: Boolean,
    ) : ShareGroupInvitationMyColorUiState

    data object ShareGroupNotFound : ShareGroupInvitationMyColorUiState
}

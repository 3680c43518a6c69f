package net.obsavan.android.ui.share.invitation.complete

/**
 * State of the invitation-complete screen: Loading until the joined group is stored, then the
 * group's goal with the current user's and the partner's colours (null when not chosen).
 */
sealed interface ShareGroupInvitationCompleteUiState {
    data object Loading : ShareGroupInvitationCompleteUiState

    data class Loaded(
        val goal: String,
        val userColor: String?,
        val partnerColor: String?,
    ) : ShareGroupInvitationCompleteUiState {
        /** The screen's names: the goal is its text, the user's colour its border, the partner's its fill. */
        val text: String get() = goal
        val borderColorCode: String? get() = userColor
        val backgroundColorCode: String? get() = partnerColor
    }
}

/*
 * Turns each share group value into a completion screen state. A non-null group becomes Loaded
 * with its goal and two colors, chosen by comparing member ids against the current user's id. A
 * null group becomes Loading.
 */
package net.obsavan.android.ui.share.invitation.complete

import kotlinx.coroutines.flow.FlowCollector
import net.obsavan.android.data.model.ShareGroupModel
import net.obsavan.android.data.repository.SettingRepository

/** Emits Loaded with the current user's and the partner's colors, or Loading while no group exists. */
class ShareGroupCompleteStateCollector(
    private val collector: FlowCollector<ShareGroupInvitationCompleteUiState>,
    private val repository: SettingRepository,
) : FlowCollector<ShareGroupModel?> {
    override suspend fun emit(value: ShareGroupModel?) {
        // The user id is fetched again on every emission and converted with toLong so it can be
        // compared against member userId values.
        val userId = repository.getCurrentUserIdAsync().toLong()
        val uiState = if (value != null) {
            // A color stays null when no member matches. partnerColor takes the first member whose
            // id differs, so a group with more than one other member still reports only one
            // partner.
            ShareGroupInvitationCompleteUiState.Loaded(
                goal = value.goal,
                userColor = value.members.find { it.userId == userId }?.color,
                partnerColor = value.members.find { it.userId != userId }?.color,
            )
        } else {
            ShareGroupInvitationCompleteUiState.Loading
        }
        collector.emit(uiState)
    }
}

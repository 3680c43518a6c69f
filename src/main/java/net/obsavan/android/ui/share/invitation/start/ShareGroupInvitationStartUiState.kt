/*
 * Sealed set of invitation start screen states, so a when over it can be exhaustive; only
 * MemberOfExistingGroup carries data, the group already joined.
 */
package net.obsavan.android.ui.share.invitation.start

import net.obsavan.android.data.model.ShareGroupModel

sealed interface ShareGroupInvitationStartUiState {
    // ローディング画面
    data object Loading : ShareGroupInvitationStartUiState
    // 共有グループに招待されている画面
    data object Invitation : ShareGroupInvitationStartUiState
    // 既に参加しているグループがある画面
    data class MemberOfExistingGroup(
        val shareGroup: ShareGroupModel
    ) : ShareGroupInvitationStartUiState
    // エラー画面
    data object Error : ShareGroupInvitationStartUiState
}

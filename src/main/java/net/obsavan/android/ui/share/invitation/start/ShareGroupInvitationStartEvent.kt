/*
 * Events for the invitation start flow: open a share group by its id, or report a failed group
 * fetch.
 */
package net.obsavan.android.ui.share.invitation.start

sealed interface ShareGroupInvitationStartEvent {
    // 共有グループ画面へ遷移
    data class NavToShareGroup(val shareGroupId: Long) : ShareGroupInvitationStartEvent
    // グループ取得に失敗
    data object ShowFetchGroupFailed : ShareGroupInvitationStartEvent
}

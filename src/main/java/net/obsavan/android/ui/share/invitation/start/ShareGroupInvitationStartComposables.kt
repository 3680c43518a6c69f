/*
 * Bundles ready-made composable lambdas: private ones render ShareGroupInvitationStartScreen in
 * one fixed ShareGroupInvitationStartUiState each, and public RowScope ones draw a single
 * string-resource Text for button content. Each lambda is held as a val on the object and forwards
 * to a private composable function, so callers reuse one lambda instance instead of creating a new
 * one on every composition.
 */
package net.obsavan.android.ui.share.invitation.start

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import net.obsavan.android.R
import net.obsavan.android.data.model.ShareGroupModel

object ShareGroupInvitationStartComposables {
    private val loadingStateLambda: @Composable () -> Unit = { drawLoadingState() }

    @Composable
    private fun drawLoadingState() = ShareGroupInvitationStartScreen(
        uiState = ShareGroupInvitationStartUiState.Loading
    )

    private val invitationStateLambda: @Composable () -> Unit = { drawInvitationState() }

    @Composable
    private fun drawInvitationState() = ShareGroupInvitationStartScreen(
        uiState = ShareGroupInvitationStartUiState.Invitation
    )

    private val memberOfExistingGroupLambda: @Composable () -> Unit = { drawMemberOfExistingGroupState() }

    /**
     * The member state is built from a constant ShareGroupModel rather than a loaded group, so
     * what this lambda renders never changes between calls.
     */
    @Composable
    private fun drawMemberOfExistingGroupState() = ShareGroupInvitationStartScreen(
        uiState = ShareGroupInvitationStartUiState.MemberOfExistingGroup(
            shareGroup = ShareGroupModel(
                1L,
                "",
                emptyList(),
            )
        )
    )

    private val errorStateLambda: @Composable () -> Unit = { drawErrorState() }

    @Composable
    private fun drawErrorState() = ShareGroupInvitationStartScreen(
        uiState = ShareGroupInvitationStartUiState.Error
    )

    /**
     * The RowScope receiver lets these lambdas fill content slots that expect row content, such as
     * the content parameter of a Material3 Button.
     */
    val textWideButtonLambda: @Composable RowScope.() -> Unit = { drawTextWideButton() }

    @Composable
    private fun RowScope.drawTextWideButton() {
        Text(stringResource(R.string.share_group_invitation_start_wide_button))
    }

    val textStdButtonSharedLambda: @Composable RowScope.() -> Unit = { drawTextStdButtonShared() }

    @Composable
    private fun RowScope.drawTextStdButtonShared() {
        Text(stringResource(R.string.share_group_invitation_start_shared_std_button))
    }

    val textStdButtonSharedAltLambda: @Composable RowScope.() -> Unit = { drawTextStdButtonSharedAlt() }

    /**
     * Uses the same string resource as drawTextStdButtonShared, so both lambdas render identical
     * text.
     */
    @Composable
    private fun RowScope.drawTextStdButtonSharedAlt() {
        Text(stringResource(R.string.share_group_invitation_start_shared_std_button))
    }

    val textStdButtonLambda: @Composable RowScope.() -> Unit = { drawTextStdButton() }

    @Composable
    private fun RowScope.drawTextStdButton() {
        Text(stringResource(R.string.share_group_invitation_start_std_button))
    }

    val textWideNormalButtonLambda: @Composable RowScope.() -> Unit = { drawTextWideNormalButton() }

    @Composable
    private fun RowScope.drawTextWideNormalButton() {
        Text(stringResource(R.string.share_group_invitation_start_wide_normal_button))
    }
}

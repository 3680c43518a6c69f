/*
 * Provides ready-made composable lambdas for the invitation confirm screen: a title, a message,
 * two button labels, an icon, an empty slot and a preview. Each public property wraps a private
 * composable that reads a string or drawable resource, so callers can pass slot content without
 * writing new lambdas.
 */
package net.obsavan.android.ui.share.invitation.confirm

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.res.IdIds
import res.ResourceIds
import net.obsavan.android.data.model.UserModel

object ShareGroupInvitationConfirmComposables {
    val previewLambda = @Composable {
        previewContent()
    }

    /**
     * The RowScope receiver lets this lambda fill slots whose content runs in a row scope, such as
     * Material 3 button content.
     */
    val wideButtonLambda: @Composable RowScope.() -> Unit = {
        wideNormalButtonContent()
    }

    val fixedButtonLambda: @Composable RowScope.() -> Unit = {
        fixedButtonContent()
    }

    val titleLambda = @Composable {
        titleContent()
    }

    val messageLambda = @Composable {
        messageContent()
    }

    val iconLambda = @Composable {
        iconButtonContent()
    }

    val emptyLambda = @Composable {
        emptyContent()
    }

    @Composable
    private fun wideNormalButtonContent() {
        Text(
            text = stringResource(id = ResourceIds.wideButtonLabel)
        )
    }

    @Composable
    private fun fixedButtonContent() {
        Text(
            text = stringResource(ResourceIds.fixedButtonLabel)
        )
    }

    @Composable
    private fun titleContent() {
        Text(
            text = stringResource(id = ResourceIds.titleText)
        )
    }

    @Composable
    private fun messageContent() {
        Text(
            text = stringResource(id = ResourceIds.messageText)
        )
    }

    @Composable
    private fun iconButtonContent() {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Icon(painter = painterResource(id = IdIds.icon), contentDescription = null)
    }

    /**
     * Draws nothing, for slots that require a composable but should stay blank.
     */
    @Composable
    private fun emptyContent() {

    }

    @Composable
    private fun previewContent() {
        // Renders the screen in the Loaded state with isJoining false and a fixed sample user, so
        // the preview needs no view model or repository.
        ShareGroupInvitationConfirmScreen(
            state = ShareGroupInvitationConfirmUiState.Loaded(
                isJoining = false,
                user = UserModel(name = "preview user")
            )
        )
    }
}

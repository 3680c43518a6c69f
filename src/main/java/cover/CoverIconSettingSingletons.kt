/*
 * Holds composable lambdas for the cover and icon setting screen: a back icon, a title text, two
 * button labels and a whole screen drawn from a default state. Each property is a val assigned
 * once in the init block, so every access returns the same lambda instance. The screen lambda
 * passes showCoverIconSettingContent a fresh CoverIconUiState with no images and callbacks that do
 * nothing, so it draws the screen but reacts to no input.
 */
package cover

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.AppResourceIds
import app.theme.ColorPalette
import net.obsavan.android.ui.setting.user.profile.showCoverIconSettingContent

internal object CoverIconSettingSingletons {
    val lambdaTextButton: @Composable () -> Unit
    val lambdaBackIcon: @Composable () -> Unit
    val lambdaWideButtonText: @Composable (RowScope.() -> Unit)
    val lambdaStdButtonText: @Composable (RowScope.() -> Unit)
    val lambdaStateScreen: @Composable () -> Unit

    init {
        lambdaBackIcon = {
            Icon(
                painter = painterResource(AppResourceIds.IdIds.back),
                contentDescription = "Back",
                tint = ColorPalette.iconTint(),
            )
        }
        // The icon has no content description because the label text beside it names the button,
        // and the 8dp end padding keeps the two apart inside the row.
        lambdaWideButtonText = {
            Icon(
                painter = painterResource(AppResourceIds.IdIds.wideButtonIcon),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(24.dp)
            )
            Text(stringResource(AppResourceIds.ResourceIds2.wideButtonLabel))
        }
        lambdaTextButton = {
            Text(stringResource(AppResourceIds.ResourceIds2.screenTitle))
        }
        lambdaStdButtonText = {
            Text(stringResource(AppResourceIds.ResourceIds2.stdButtonLabel))
        }
        // Screen content with an empty state and no-op callbacks
        lambdaStateScreen = {
            showCoverIconSettingContent(
                uiState = CoverIconUiState(),
                pickupCoverImageRequest = {},
                pickupIconImageRequest = {},
                onIconSelected = {},
                onUpButtonPressed = {},
                onSave = {},
            )
        }
    }
}

/*
 * Holds Compose content fragments for the account setting screen as top-level lambda values, plus
 * a preview that renders the content with sample data. Defining them once as vals means every use
 * shares the same lambda instance rather than creating a new one. The title and info fragments run
 * in a lazy list item scope, while the three button fragments run in a row scope, as button
 * content does.
 */
package net.obsavan.android.ui.share.setting.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.ui.share.model.ShareGroupAccount
import net.obsavan.android.ui.share.model.ShareGroupAccount.ShareGroupAccountId
import res.Drawables
import res.Strings
import app.theme.ThemeAccessor

val titleItemLambda: @Composable LazyItemScope.() -> Unit = @Composable {
    val title = stringResource(id = Strings.shareGroupAccountListTitle)
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, bottom = 8.dp),
        style = ThemeAccessor.typography.heading,
    )
}

/**
 * Puts a 16 dp gap above the info block, which is padded 16 dp on each side to line up with the
 * title's start padding.
 */
val spacerItemLambda: @Composable LazyItemScope.() -> Unit = @Composable {
    Spacer(modifier = Modifier.height(16.dp))
    Information(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp))
}

val wideButtonLambda: @Composable RowScope.() -> Unit = @Composable {
    val label = stringResource(id = Strings.wideButtonLabel)
    Text(text = label)
}

val wideNormalButtonLambda1: @Composable RowScope.() -> Unit = @Composable {
    val label = stringResource(id = Strings.normalButtonLabel)
    Text(text = label)
}

/**
 * The icon has no content description because the text beside it already labels the button; the 8
 * dp spacer separates the two.
 */
val wideNormalButtonLambda2: @Composable RowScope.() -> Unit = @Composable {
    Icon(
        painter = painterResource(id = Drawables.buttonIcon),
        contentDescription = null,
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = stringResource(id = Strings.iconButtonLabel))
}

/**
 * Four sample accounts with ids 1 to 3 selected, so the fourth appears unselected and the save
 * state is idle.
 */
private val previewLambda: @Composable () -> Unit = @Composable {
    ShareGroupAccountSettingContent(
        state = ShareGroupAccountSettingUiState.LoadedState(
            isSaving = false,
            accounts = listOf(
                ShareGroupAccount.AccountMember(AccountModel(remoteId = 1, name = "Sample 銀行 普通 XXXX-XXXX")),
                ShareGroupAccount.AccountMember(AccountModel(remoteId = 2, name = "さんかく銀行")),
                ShareGroupAccount.AccountMember(AccountModel(remoteId = 3, name = "しまなみ銀行")),
                ShareGroupAccount.AccountMember(AccountModel(remoteId = 4, name = "みどり銀行")),
            ),
            selectedAccountIds = listOf(
                ShareGroupAccountId.AccountIdValue(1),
                ShareGroupAccountId.AccountIdValue(2),
                ShareGroupAccountId.AccountIdValue(3),
            ),
        ),
    )
}

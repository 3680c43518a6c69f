/*
 * Builds the onboarding screen where the user chooses an account group to add, with a guide card
 * at the end of the list. The route composable only renames its callbacks and hands them to the
 * screen. The screen builds its groups from three parallel resource arrays through
 * createGroupAccounts. It then lays out the title, tip, one tile per group and the guide card in a
 * single lazy column. Tapping a tile reports that group's position in the arrays as its id, and
 * tapping the card calls the guide callback.
 */
package app.onboarding

import android.content.res.TypedArray
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.res.getResourceIdOrThrow
import app.R
import onboarding5.OnboardingTopAppBar
import theme.AppTheme
import theme.CardBackground
import theme.TextPrimary
import theme.TextSecondary
import theme.TextTertiary

@Composable
fun OnboardingAddAccountRoute(
    onNavigationClick: () -> Unit,
    navigateToAccountList: (Int) -> Unit,
    openHowToOnline: () -> Unit,
    modifier: Modifier = Modifier
) {
    // navigateToAccountList becomes onGroupClick, so the Int it receives is the array index that
    // createGroupAccounts assigns as the group id.
    OnboardingAddAccountScreen(
        onNavigationClick = onNavigationClick,
        onGroupClick = navigateToAccountList,
        onGuideClick = openHowToOnline,
        modifier = modifier,
    )
}

@Composable
fun OnboardingAddAccountScreen(
    onNavigationClick: () -> Unit,
    onGroupClick: (Int) -> Unit,
    onGuideClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Called directly in composition with no remember, so the arrays are read and the typed array
    // is obtained and recycled again on every recomposition of this function.
    val groupAccounts = createGroupAccounts()

    Scaffold(
        modifier = modifier,
        topBar = {
            OnboardingTopAppBar(
                windowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
                onNavigateBack = onNavigationClick,
            )
        },
    ) { contentPadding ->
        val systemBarsPadding = WindowInsets.systemBars
            .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
            .asPaddingValues()
        // The Scaffold padding goes on the modifier, while the bar insets go into contentPadding,
        // so items can scroll through the inset area. For example, a 48dp bottom navigation bar
        // gives 48 + 48 = 96dp of bottom padding. Start and end are resolved for the current
        // layout direction, so right-to-left layouts swap them correctly.
        LazyColumn(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize(),
            contentPadding = PaddingValues(
                start = 16.dp +
                    systemBarsPadding.calculateStartPadding(LocalLayoutDirection.current),
                top = 40.dp,
                end = 16.dp +
                    systemBarsPadding.calculateEndPadding(LocalLayoutDirection.current),
                bottom = 48.dp +
                    systemBarsPadding.calculateBottomPadding(),
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Title
            item {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.onboarding_add_account_title),
                )
            }

            // Spacers sit in their own items so each gap keeps a fixed height regardless of how
            // the texts wrap.
            item {
                Spacer(Modifier.height(8.dp))
            }

            // Tip text
            item {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.onboarding_login_tip_description),
                )
            }

            item {
                Spacer(Modifier.height(24.dp))
            }

            // Account groups
            items(groupAccounts) { group ->
                GroupAccountTile(group = group, onClick = { onGroupClick(group.id) })
                // The 40dp start indent equals the tile's 24dp icon plus its 16dp spacer, so the
                // line starts under the group name. A divider follows every tile, including the
                // last.
                Divider(
                    modifier = Modifier.padding(
                        start = 40.dp,
                    ),
                )
            }

            // Guide
            item {
                Spacer(Modifier.height(40.dp))
            }

            item {
                AccountUserGuideCard(onClick = onGuideClick)
            }
        }
    }
}

@Composable
private fun AccountUserGuideCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Background and clip use the same 10dp rounded shape, and clip comes before clickable so the
    // ripple stays inside the corners. Padding comes after clickable, so the 24dp margin is also
    // tappable.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = CardBackground,
                shape = RoundedCornerShape(10.dp),
            )
            .clip(RoundedCornerShape(10.dp))
            .clickable { onClick() }
            .padding(24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column {
            Text(
                text = stringResource(R.string.account_user_guide),
                style = TextStyle(
                    color = TextSecondary,
                    fontSize = 13.sp,
                ),
            )
            Spacer(
                modifier = Modifier.height(4.dp),
            )
            Text(
                text = stringResource(R.string.account_user_guide_go_online),
                style = TextStyle(
                    color = TextPrimary,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
        // The weighted spacer takes all leftover width, pushing the arrow image to the end edge.
        Spacer(modifier = Modifier.weight(1f))
        Image(
            painter = painterResource(id = R.drawable.arrow_up_right),
            contentDescription = null,
        )
    }
}

@Composable
private fun GroupAccountTile(
    group: GroupAccount,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clickable comes before the vertical padding, so the 12dp above and below the content also
    // responds to taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = group.iconResId),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
        Spacer(modifier = Modifier.width(16.dp))

        // Weight lets the text column take the remaining width, which keeps the chevron at the end
        // and makes long names wrap instead of pushing it out.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = group.groupName,
                style = AppTheme.typography.body,
            )
            // An empty entry in the description array gives a single-line tile with only the name.
            if (group.description.isNotEmpty()) {
                Text(
                    text = group.description,
                    color = TextTertiary,
                    style = AppTheme.typography.caption,
                )
            }
        }
        Icon(
            painter = painterResource(id = R.drawable.chevron_right),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = TextTertiary,
        )
    }
}

@Composable
private fun createGroupAccounts(): List<GroupAccount> {
    // Names drive the mapping, so each group's id is its index, e.g. the third name gets id 2.
    // Extra icon or description entries are ignored. A shorter description array makes
    // description[index] throw, and a missing or non-resource icon entry makes
    // getResourceIdOrThrow throw.
    val groupNames = stringArrayResource(R.array.onboarding_add_account_groups_name)
    val icons = obtainTypedArrayResource(R.array.onboarding_add_account_groups_icon)
    val description = stringArrayResource(R.array.onboarding_add_account_groups_description)
    // The typed array holds the icon resource ids and has to be recycled after reading.
    return try {
        groupNames.mapIndexed { index, s ->
            GroupAccount(
                id = index,
                groupName = s,
                iconResId = icons.getResourceIdOrThrow(index),
                description = description[index],
            )
        }
    } finally {
        // Runs in finally, so the typed array is recycled even when one of those lookups throws.
        icons.recycle()
    }
}

/**
 * Returns a fresh TypedArray from the current context's resources, and the caller owns it and must
 * recycle it.
 */
@Composable
private fun obtainTypedArrayResource(id: Int): TypedArray =
    LocalContext.current.resources.obtainTypedArray(id)

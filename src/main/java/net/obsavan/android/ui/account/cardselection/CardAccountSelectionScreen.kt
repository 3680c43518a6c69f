/*
 * Shows a list of card accounts with checkboxes so the user can pick some and send their remote
 * ids back to the activity that opened this screen. The public composable reads the view model's
 * UI state, ties a custom tabs helper to the composition and builds a browser launcher from the
 * current account's OAuth type. It hands callbacks to the private stateless overload, which draws
 * a top bar and a lazy list. Next writes the selected ids into the result intent and finishes the
 * activity. Cancel finishes it without setting a result. The link button opens the cards URL in
 * the browser.
 */
package net.obsavan.android.ui.account.cardselection

import alert.CustomTabsHelper
import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.web.BrowserLauncher
import app.storage.UiUtils
import ui.component.AccountIcon
import component.BoldTextButton
import component.NormalTextButton
import net.obsavan.android.Constants
import net.obsavan.android.R
import net.obsavan.android.data.helper.ZaimAccountManager as AccountHelper
import net.obsavan.android.data.model.AccountModel
import theme.AppTheme
import theme.CancelTextColor
import theme.DividerColor
import theme.InformationBackgroundColor
import theme.LinkTextColor
import theme.TopBarBackgroundColor
import util.findActivity

/**
 * Stateless layout driven only by its arguments. The modifier goes to the list content, not to the
 * Scaffold, and the Scaffold's inner padding keeps the list below the top bar.
 */
@Composable
private fun CardAccountSelectionScreen(
    state: CardAccountSelectionUiState,
    modifier: Modifier = Modifier,
    onCancelClick: () -> Unit,
    onNextClick: () -> Unit,
    onAddCardClick: () -> Unit,
    onCardCheckChanged: (Long, Boolean) -> Unit,
) {
    Scaffold(
        topBar = {
            TopBar(
                onCancelClick = onCancelClick,
                onNextClick = onNextClick,
            )
        },
    ) { innerPadding ->
        CardListContent(modifier, state, onCardCheckChanged, onAddCardClick, innerPadding)
    }
}

/**
 * Stateful entry point. By default it gets its view model from the composition's
 * ViewModelStoreOwner through the view model's Factory, then wires activity, browser and view
 * model actions to the stateless screen.
 */
@Composable
fun CardAccountSelectionScreen(
    modifier: Modifier = Modifier,
    viewModel: CardAccountSelectionViewModel = viewModel(factory = CardAccountSelectionViewModel.Factory),
) {
    val context = LocalContext.current
    // The host activity can be null, so every action below uses safe calls and does nothing when
    // there is no activity.
    val activity = remember(context) { context.findActivity() }
    val customTabsHelper = CustomTabsHelper(context)
    // Binds when the effect enters the composition and unbinds when it leaves. If the helper key
    // changes, the old instance is unbound before the new one is bound.
    DisposableEffect(customTabsHelper) {
        customTabsHelper.bind()
        onDispose { customTabsHelper.unbind() }
    }
    // The launcher is rebuilt only when the helper key changes. With no current account the OAuth
    // type is null, and that null is passed straight to createLauncher.
    val launcher = remember(customTabsHelper) {
        val accountHelper = AccountHelper.getInstance(context)
        val account = accountHelper.getCurrentAccount()
        val oauthType = account?.let { accountHelper.getOAuthType(it) }
        BrowserLauncher.LauncherFactory(context, customTabsHelper)
            .createLauncher(oauthType)
    }
    // Collection pauses while the lifecycle is below STARTED, so no state updates arrive while the
    // screen is hidden.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    CardAccountSelectionScreen(
        state = uiState,
        modifier = modifier,
        onCancelClick = { finishActivity(activity) },
        onNextClick = { returnResult(activity, viewModel) },
        onAddCardClick = { openCampaignPage(launcher) },
        onCardCheckChanged = viewModel::onCardCheckChanged,
    )
}

@Composable
private fun CardListContent(
    modifier: Modifier,
    state: CardAccountSelectionUiState,
    onCardCheckChanged: (Long, Boolean) -> Unit,
    onAddCardClick: () -> Unit,
    innerPadding: PaddingValues,
) {
    // System bar insets are added to the list's content padding rather than to the list itself, so
    // items can scroll under the bars while the first and last items still rest clear of them.
    val insets = WindowInsets.systemBars.asPaddingValues()
    LazyColumn(
        modifier = modifier
            .padding(innerPadding)
            .fillMaxSize(),
        contentPadding = PaddingValues(
            start = insets.calculateLeftPadding(LocalLayoutDirection.current),
            top = 16.dp,
            end = insets.calculateEndPadding(LocalLayoutDirection.current),
            // keep the last item above the navigation bar
            bottom = 16.dp + insets.calculateBottomPadding(),
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { buildCardList(state, onCardCheckChanged, onAddCardClick) }
}

/**
 * Items are emitted in this order: information banner, card rows (or the empty text, or nothing
 * while loading), three spacers totalling 24 + 8 + 16 = 48dp, and then the link button.
 */
private fun LazyListScope.buildCardList(
    state: CardAccountSelectionUiState,
    onCardCheckChanged: (Long, Boolean) -> Unit,
    onAddCardClick: () -> Unit,
) {
    item {
        Information()
    }
    addCardItems(state, onCardCheckChanged)
    item {
        Spacer(modifier = Modifier.height(24.dp))
    }
    item {
        Spacer(modifier = Modifier.height(8.dp))
    }
    item {
        Spacer(modifier = Modifier.height(16.dp))
    }
    item {
        ConfirmButton(onAddCardClick)
    }
}

/**
 * Shown as a link-coloured text button. Tapping it calls onAddCardClick, which the stateful screen
 * uses to open the cards page.
 */
@Composable
private fun LazyItemScope.ConfirmButton(onAddCardClick: () -> Unit) {
    NormalTextButton(
        onClick = onAddCardClick,
        colors = ButtonDefaults.textButtonColors(contentColor = LinkTextColor),
    ) {
        Text(text = stringResource(R.string.zme_email_view_page_campaigns_btn))
    }
}

@Composable
private fun TopBar(
    modifier: Modifier = Modifier,
    onCancelClick: () -> Unit,
    onNextClick: () -> Unit,
) {
    // Only the top and horizontal system bar insets go to the bar. The bottom inset is handled by
    // the list's content padding.
    TopAppBar(
        backgroundColor = TopBarBackgroundColor,
        elevation = 0.dp,
        windowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
        modifier = modifier,
    ) {
        TopBarContent(onCancelClick, onNextClick)
    }
}

@Composable
private fun TopBarContent(onCancelClick: () -> Unit, onNextClick: () -> Unit) {
    // Cancel and Next are stacked in one Box and aligned to its start and end edges.
    Box(
        contentAlignment = Alignment.CenterStart,
    ) {
        NormalTextButton(
            onClick = onCancelClick,
            modifier = Modifier.align(Alignment.CenterStart),
            colors = ButtonDefaults.textButtonColors(contentColor = CancelTextColor),
        ) {
            Text(text = stringResource(R.string.cancel))
        }
        // This empty Row fills the Box, which makes the Box as wide as the bar so that Next,
        // aligned CenterEnd, lands at the bar's far edge.
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
        ) {}
        BoldTextButton(
            onClick = onNextClick,
            modifier = Modifier.align(Alignment.CenterEnd),
            colors = ButtonDefaults.textButtonColors(contentColor = AppTheme.colors.primary),
        ) {
            Text(text = stringResource(R.string.next))
        }
    }
}

/**
 * Loading adds no items. Content with no accounts adds one text item. Otherwise one row per
 * account, where every row except the last gets a bottom divider. For example, with three
 * accounts, indices 0 and 1 draw a divider and index 2 (the lastIndex) does not.
 */
private fun LazyListScope.addCardItems(
    state: CardAccountSelectionUiState,
    onCardCheckChanged: (Long, Boolean) -> Unit,
) {
    when (state) {
        CardAccountSelectionUiState.Loading -> {}
        is CardAccountSelectionUiState.Content -> {
            if (state.accounts.isEmpty()) {
                item { Text(text = stringResource(R.string.card_account_selection_empty)) }
            } else {
                // One modifier instance is built here and shared by every row that draws a
                // divider.
                val dividerModifier = Modifier.drawBehind { drawDivider() }
                // A row is checked when its remoteId is in selectedIds. Toggling it reports that
                // remoteId together with the new checked value.
                itemsIndexed(state.accounts) { index, model ->
                    CardAccountItem(
                        model = model,
                        checked = state.selectedIds.contains(model.remoteId),
                        onCheckedChange = { checked -> onCardCheckChanged(model.remoteId, checked) },
                        modifier = if (index != state.accounts.lastIndex) dividerModifier else Modifier,
                    )
                }
            }
        }
    }
}

/**
 * Draws along the bottom edge of the row. It starts at 56dp, which is 16dp row padding + 24dp icon
 * + 16dp spacer, so it lines up with the name text, and it stops 24dp before the right edge.
 */
private fun DrawScope.drawDivider() {
    val startX = 56.dp.toPx()
    val endX = size.width - 24.dp.toPx()
    drawLine(
        color = DividerColor,
        start = Offset(startX, size.height),
        end = Offset(endX, size.height),
        strokeWidth = 0.5.dp.toPx(),
    )
}

@Composable
private fun Information(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(InformationBackgroundColor)
            .padding(16.dp),
    ) {
        Text(text = stringResource(R.string.card_account_selection_information))
    }
}

@Composable
private fun CardAccountItem(
    model: AccountModel,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Tapping anywhere on the row sends the inverse of checked. The Checkbox sends its own new
    // value through the same callback, so both paths toggle the same way.
    Row(
        modifier = modifier
            .fillMaxSize()
            .heightIn(min = 44.dp)
            .clickable { onCheckedChange(!checked) }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AccountIcon(
            modifier = Modifier.size(24.dp),
            iconUrl = model.iconUrl,
            fallbackColor = UiUtils.toColorInt(model.color),
        )
        Spacer(modifier = Modifier.width(16.dp))
        // The weight lets the name take the width left over between the icon and the checkbox. A
        // null name shows as empty, and long names are cut to one line with an ellipsis.
        Text(
            modifier = Modifier.weight(1f),
            text = model.name ?: "",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.body,
        )
        Spacer(modifier = Modifier.width(16.dp))
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
        )
    }
}

private fun finishActivity(activity: Activity?) {
    activity?.finish()
}

/**
 * The ids are read from the view model when Next is tapped, not from the UI state snapshot, and
 * are sent as a long array under "key_result_account_ids". setResult runs before finish so the
 * caller receives RESULT_OK with this intent.
 */
private fun returnResult(activity: Activity?, viewModel: CardAccountSelectionViewModel) {
    val intent = Intent()
    intent.putExtra("key_result_account_ids", viewModel.selectedIds.toLongArray())
    activity?.setResult(Activity.RESULT_OK, intent)
    activity?.finish()
}

private fun openCampaignPage(launcher: BrowserLauncher) {
    // Calling subscribe() starts the open request. Nothing is done with what it emits.
    launcher.openUrlRx(Constants.CARDS_URL).subscribe()
}

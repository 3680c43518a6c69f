/*
 * Builds a Compose screen where the user picks which accounts are shared with a group: regular
 * accounts, a single "none" entry, and securities. ShareGroupAccountSettingScreen connects the
 * view model's state and event flows, the hosting activity and a browser launcher to
 * ShareGroupAccountSettingContent, a Scaffold with a top bar and a snackbar host. The list body
 * runs from ScreenContentWithPadding through populateCards to addCards. In the loaded state,
 * addCards emits one checkable row per account, with a divider under every row except the last.
 * Check changes and the complete button go back to the view model, and one-shot events come back
 * as a list that the screen handles and then consumes.
 */
package net.obsavan.android.ui.share.setting.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.web.BrowserLauncher
import ui.component.AccountIcon
import ui.component.TextWideButton as TextNormalButton
import ui.component.TextWideButton
import kotlinx.coroutines.launch
import net.obsavan.android.Constants
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.ui.share.model.ShareGroupAccount
import net.obsavan.android.ui.share.model.ShareGroupAccount.ShareGroupAccountId
import resources.ResourceIds
import theme.AppTheme
import app.theme.ColorPalette
import app.storage.UiUtils
import app.color.findActivity
import alert.CustomTabsHelper as BrowserHost

/**
 * One checkable row for a regular account, filling the width with a minimum height of 44dp. The
 * caller owns the checked state; the row only reports the value it wants next.
 */
@Composable
private fun AccountItem(
    model: AccountModel,
    checked: Boolean,
    onChecked: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxSize()
            .heightIn(min = 44.dp)
            .clickable {
                // A tap anywhere on the row sends the inverse of the current value, and the
                // Checkbox sends its own new value, so both paths reach the same callback and the
                // caller's state decides what is shown.
                onChecked(!checked)
            }
            .padding(horizontal = 16.dp),
    ) {
        // Shows the model's icon, falling back to a color converted from the model's color field
        // by UiUtils.toColorInt.
        AccountIcon(
            modifier = Modifier.size(24.dp),
            iconUrl = model.iconUrl,
            fallbackColor = UiUtils.toColorInt(model.color),
        )
        Spacer(modifier = Modifier.width(16.dp))
        // A null name shows as empty text. weight(1f) gives the name the width left between the
        // icon and the checkbox, and long names are cut to one line with an ellipsis.
        Text(
            text = model.name ?: "",
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.body,
        )
        Spacer(modifier = Modifier.width(16.dp))
        Checkbox(checked = checked, onCheckedChange = onChecked)
    }
}

/**
 * Shaded note box shown as the first list item, holding the localized information text after a
 * bullet.
 */
@Composable
internal fun Information(modifier: Modifier = Modifier) {
    val text = stringResource(id = ResourceIds.shareGroupAccountSettingInformation)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(ColorPalette.palette20)
            .padding(16.dp)
    ) {
        val textStyle = AppTheme.typography.note
        // Bullet with a hanging indent so wrapped lines line up
        Text(
            text = buildAnnotatedString {
                // restLine indents every line after the first by the style's font size. For
                // example, at a 12sp size, wrapped lines start 12sp in, so they sit past the
                // bullet instead of under it.
                withStyle(ParagraphStyle(textIndent = TextIndent(restLine = textStyle.fontSize))) {
                    append("•\t\t")
                    append(text)
                }
            },
            style = textStyle,
        )
    }
}

/**
 * Row for the "no account" choice. It has the same layout and toggle behaviour as AccountItem, but
 * uses a fixed label and no icon address, so the icon always uses the palette14 fallback color.
 */
@Composable
private fun NoneAccountItem(
    checked: Boolean,
    onChecked: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxSize()
            .heightIn(min = 44.dp)
            .clickable {
                onChecked(!checked)
            }
            .padding(horizontal = 16.dp),
    ) {
        AccountIcon(
            modifier = Modifier.size(24.dp),
            iconUrl = null,
            fallbackColor = ColorPalette.palette14.toArgb()
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = stringResource(id = ResourceIds.shareGroupAccountSettingNoneAccount),
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.body,
        )
        Spacer(modifier = Modifier.width(16.dp))
        Checkbox(checked = checked, onCheckedChange = onChecked)
    }
}

/**
 * Row for a securities entry. Every security shows the same fixed default image, with the model's
 * own iconColor passed straight through as the fallback color.
 */
@Composable
private fun SecurityAccountItem(
    model: SecurityModel,
    checked: Boolean,
    onChecked: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxSize()
            .heightIn(min = 44.dp)
            .clickable {
                onChecked(!checked)
            }
            .padding(horizontal = 16.dp),
    ) {
        AccountIcon(
            modifier = Modifier.size(24.dp),
            iconUrl = "https://assets.example/public/images/accounts/defaults/securities.png",
            fallbackColor = model.iconColor,
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = model.websiteName,
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.body,
        )
        Spacer(modifier = Modifier.width(16.dp))
        Checkbox(checked = checked, onCheckedChange = onChecked)
    }
}

/**
 * Stateful entry point. It collects view model state and events with lifecycle awareness, turns
 * events into activity finishes or snackbars, and passes view model methods down as the content
 * callbacks.
 */
@Composable
fun ShareGroupAccountSettingScreen(
    modifier: Modifier = Modifier,
    viewModel: ShareGroupAccountSettingViewModel = viewModel(factory = ShareGroupAccountSettingViewModel.Factory),
) {
    val context = LocalContext.current
    // Keyed on context, so the activity lookup reruns only when the context changes. The result
    // may be null, which is why each finish call uses a safe call.
    val activity = remember(context) {
        context.findActivity()
    }
    val state by viewModel.state.collectAsStateWithLifecycle()
    val events by viewModel.events.collectAsStateWithLifecycle()
    val owner = LocalLifecycleOwner.current
    // The browser host is rebuilt only when the context or lifecycle owner changes, and a new host
    // in turn rebuilds the launcher below.
    val browserHost = remember(context, owner) {
        BrowserHost(context, owner)
    }
    // Read on every recomposition. oAuthType is null when there is no current account.
    val accountManager = ZaimAccountManager.getInstance(context)
    val account = accountManager.getCurrentAccount()
    val oAuthType = account?.let { accountManager.getOAuthType(it) }
    // The launcher is keyed only on browserHost, so it keeps the OAuth type read when it was
    // created, even if oAuthType differs in later recompositions.
    val launcher = remember(browserHost) {
        val launcherFactory = BrowserLauncher.LauncherFactory(context, browserHost)
        launcherFactory.createLauncher(oAuthType)
    }
    val snackbarState = remember {
        SnackbarHostState()
    }
    val coroutineScope = rememberCoroutineScope()
    // Handle the oldest pending event, then mark it consumed
    LaunchedEffect(events) {
        // Only the first event is handled per run, and an empty list returns without consuming
        // anything. The effect restarts only when the events value changes, so later events are
        // reached only once consume changes the list.
        val event = events.firstOrNull() ?: return@LaunchedEffect
        when (event) {
            ShareGroupAccountSettingEvent.ExitEvent -> activity?.finish()
            ShareGroupAccountSettingEvent.ShowSaveFailedEvent -> {
                // The snackbar runs in the composition's own coroutine scope, because showSnackbar
                // suspends until the snackbar is dismissed. That way consume below is not held up,
                // and a restart of this effect does not cancel the message.
                coroutineScope.launch {
                    snackbarState.showSnackbar(
                        message = context.getString(ResourceIds.shareGroupAccountSettingSaveFailed),
                    )
                }
            }
        }
        // Consumed after dispatch so the same event is not handled again when the effect reruns.
        viewModel.consume(event)
    }
    // Back finishes the activity directly. Help starts MainActivity. URLs open through the
    // launcher inside a coroutine, so the click handler returns at once.
    ShareGroupAccountSettingContent(
        modifier = modifier,
        snackbarState = snackbarState,
        state = state,
        onBackClick = {
            activity?.finish()
        },
        onCompleteClick = viewModel::onCompleteClick,
        onCheckChange = viewModel::onCheckChange,
        onHelpClick = {
            context.startActivity(MainActivity.createIntent(context))
        },
        onOpenUrl = { url ->
            coroutineScope.launch { launcher.openUrl(url) }
        },
    )
}

/**
 * Stateless layout that takes everything through parameters. The no-op defaults and the remembered
 * SnackbarHostState let it render from a state alone. The top bar pads for the top and horizontal
 * safe-drawing insets, and the body handles the rest.
 */
@Composable
internal fun ShareGroupAccountSettingContent(
    modifier: Modifier = Modifier,
    snackbarState: SnackbarHostState = remember {
        SnackbarHostState()
    },
    state: ShareGroupAccountSettingUiState,
    onBackClick: () -> Unit = { },
    onCompleteClick: () -> Unit = { },
    onCheckChange: (ShareGroupAccountId, Boolean) -> Unit = { _, _ -> },
    onHelpClick: () -> Unit = { },
    onOpenUrl: (String) -> Unit = { },
) {
    Scaffold(
        topBar = {
            TopBar(
                modifier = Modifier.windowInsetsPadding(
                    WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)
                ),
                onBackClick = onBackClick,
                onCompleteClick = onCompleteClick,
            )
        },
        snackbarHost = {
            SnackbarHost(snackbarState)
        },
    ) {
        // it is the Scaffold's inner padding, which keeps the list below the top bar.
        ScreenContentWithPadding(
            modifier = modifier,
            state = state,
            onCheckChange = onCheckChange,
            onHelpClick = onHelpClick,
            onOpenUrl = onOpenUrl,
            innerPadding = it,
        )
    }
}

@Composable
private fun ScreenContentWithPadding(
    modifier: Modifier,
    state: ShareGroupAccountSettingUiState,
    onCheckChange: (ShareGroupAccountId, Boolean) -> Unit,
    onHelpClick: () -> Unit,
    onOpenUrl: (String) -> Unit,
    innerPadding: PaddingValues
) {
    // Only the horizontal and bottom insets are used here, because the top inset is already taken
    // by the top bar.
    val insetsPadding = WindowInsets.safeDrawing
        .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
        .asPaddingValues()
    // The Scaffold padding is applied outside and the insets go into contentPadding, so the rows
    // scroll under the system bars but can rest clear of them. For example, a 24dp bottom inset
    // gives 16 + 24 = 40dp of padding below the last item.
    LazyColumn(
        modifier = modifier
            .padding(innerPadding)
            .fillMaxSize(),
        contentPadding = PaddingValues(
            start = insetsPadding.calculateStartPadding(LocalLayoutDirection.current),
            top = 16.dp,
            end = insetsPadding.calculateEndPadding(LocalLayoutDirection.current),
            bottom = 16.dp + insetsPadding.calculateBottomPadding(),
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        populateCards(
            state = state,
            onCheckChange = onCheckChange,
            onHelpClick = onHelpClick,
            onOpenUrl = onOpenUrl,
            scope = this,
        )
    }
}

/**
 * The information box is always the first item, even in the loading state, where it is the only
 * item.
 */
private fun populateCards(
    state: ShareGroupAccountSettingUiState,
    onCheckChange: (ShareGroupAccountId, Boolean) -> Unit,
    onHelpClick: () -> Unit,
    onOpenUrl: (String) -> Unit,
    scope: LazyListScope,
) {
    scope.item {
        Information()
    }
    addCards(
        scope = scope,
        state = state,
        onCheckChange = onCheckChange,
        onHelpClick = onHelpClick,
        onOpenUrl = onOpenUrl,
    )
}

@Composable
private fun TopBar(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit,
    onCompleteClick: () -> Unit,
) {
    // Zero elevation draws the bar with no shadow under it.
    TopAppBar(
        modifier = modifier,
        backgroundColor = ColorPalette.palette01,
        elevation = 0.dp,
    ) {
        TopBarContent(
            onBackClick = onBackClick,
            onCompleteClick = onCompleteClick
        )
    }
}

@Composable
private fun TopBarContent(
    onBackClick: () -> Unit,
    onCompleteClick: () -> Unit,
) {
    // The three children overlap in one Box: back at the start, a full-size row that centers the
    // title across the whole bar whatever the button widths, and complete at the end.
    Box(
        contentAlignment = Alignment.CenterStart,
    ) {
        TextWideButton(
            onClick = onBackClick,
            modifier = Modifier.align(Alignment.CenterStart),
            colors = ButtonDefaults.textButtonColors(contentColor = ColorPalette.topBarContent),
            content = {
                Text(text = stringResource(id = ResourceIds.shareGroupAccountSettingBack))
            }
        )
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxSize(),
        ) {
            Text(
                text = stringResource(id = ResourceIds.shareGroupAccountSettingTitle),
                color = ColorPalette.topBarContent,
                style = AppTheme.typography.heading,
            )
        }
        // TextNormalButton is an import alias of the same TextWideButton, drawn here in the accent
        // color.
        TextNormalButton(
            onClick = onCompleteClick,
            modifier = Modifier.align(Alignment.CenterEnd),
            colors = ButtonDefaults.textButtonColors(contentColor = AppTheme.colors.accent),
            content = {
                Text(text = stringResource(id = ResourceIds.shareGroupAccountSettingComplete))
            }
        )
    }
}

/**
 * Adds the account rows, a spacer and the help button in the loaded state. The loading state adds
 * nothing.
 */
private fun addCards(
    scope: LazyListScope,
    state: ShareGroupAccountSettingUiState,
    onCheckChange: (ShareGroupAccountId, Boolean) -> Unit,
    onHelpClick: () -> Unit,
    onOpenUrl: (String) -> Unit,
) {
    when (state) {
        is ShareGroupAccountSettingUiState.LoadedState -> {
            // Built once per call and shared by every row that needs a divider.
            val dividerModifier = Modifier.drawBehind { drawDivider(this) }
            // A row is checked when its id is in selectedAccountIds, so selection survives as long
            // as the ids stay stable across states.
            scope.itemsIndexed(state.accounts) { index, shareGroupAccount ->
                val checked = state.selectedAccountIds.contains(shareGroupAccount.id)
                // The last row gets no divider. For example, with 3 accounts lastIndex is 2, so
                // rows 0 and 1 draw a line and row 2 does not.
                val modifier = if (index == state.accounts.lastIndex) {
                    Modifier
                } else {
                    dividerModifier
                }
                when (shareGroupAccount) {
                    is ShareGroupAccount.AccountMember -> {
                        AccountItem(
                            model = shareGroupAccount.account,
                            checked = checked,
                            onChecked = { checkedNow ->
                                onCheckChange(shareGroupAccount.id, checkedNow)
                            },
                            modifier = modifier,
                        )
                    }
                    // NoneMember is matched as a single value and reports the fixed NoneAccountId,
                    // not an id read from the item.
                    ShareGroupAccount.NoneMember -> {
                        NoneAccountItem(
                            checked = checked,
                            onChecked = { checkedNow ->
                                onCheckChange(
                                    ShareGroupAccountId.NoneAccountId,
                                    checkedNow
                                )
                            },
                            modifier = modifier,
                        )
                    }
                    is ShareGroupAccount.SecurityMember -> {
                        SecurityAccountItem(
                            model = shareGroupAccount.security,
                            checked = checked,
                            onChecked = { checkedNow ->
                                onCheckChange(shareGroupAccount.id, checkedNow)
                            },
                            modifier = modifier,
                        )
                    }
                }
            }
            // The gap and the help button are separate items after all the account rows.
            scope.item {
                Spacer(modifier = Modifier.height(16.dp))
            }
            scope.item {
                addSecurityCardButton(
                    onOpenUrl = onOpenUrl
                )
            }
        }
        ShareGroupAccountSettingUiState.LoadingState -> { }
    }
}

/**
 * Draws a 0.5dp line along the row's bottom edge. It starts at 56dp, which is the 16dp padding
 * plus the 24dp icon plus the 16dp spacer, so it lines up with the text. It ends 24dp short of the
 * right edge; on a 360dp-wide row, for example, it runs from 56dp to 336dp.
 */
private fun drawDivider(scope: DrawScope) {
    with(scope) {
        drawLine(
            color = ColorPalette.palette14,
            start = Offset(
                56.dp.toPx(),
                size.height
            ),
            end = Offset(
                size.width - 24.dp.toPx(),
                size.height
            ),
            strokeWidth = 0.5.dp.toPx()
        )
    }
}

/**
 * Composable despite the lowercase name. It emits an 8dp spacer and a button that opens the help
 * page through onOpenUrl.
 */
@Composable
private fun addSecurityCardButton(
    onOpenUrl: (String) -> Unit,
) {
    Spacer(modifier = Modifier.height(8.dp))
    TextWideButton(
        onClick = { openHelpUrl(onOpenUrl = onOpenUrl) },
        colors = ButtonDefaults.textButtonColors(contentColor = ColorPalette.buttonText),
        content = {
            Text(text = stringResource(id = ResourceIds.shareGroupAccountSettingHelp))
        }
    )
}

/**
 * Always passes the fixed help URL constant to the given opener.
 */
private fun openHelpUrl(onOpenUrl: (String) -> Unit) {
    onOpenUrl(Constants.shareGroupAccountHelpUrl)
}

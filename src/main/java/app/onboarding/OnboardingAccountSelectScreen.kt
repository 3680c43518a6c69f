/*
 * Builds the onboarding screen where the user picks a linked website, either from the list in the
 * UI state or by searching. The route collects the view model's state, passes the view model's
 * methods down as callbacks, and turns a chosen online account id into a one-time navigation. The
 * screen itself keeps no state: it draws a header with the search field, then a loading or retry
 * area, then the website rows, and reports every interaction back through the callbacks. Window
 * insets are split up: the top bar takes the top edge, the header the sides, and the list the
 * sides and bottom.
 */
package app.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import onboarding5.OnboardingTopAppBar
import ui.component.TextWideButton
import net.obsavan.android.data.model.WebsiteModel
import res.R
import sp.AccountSearchTextField
import theme.AppTheme
import theme.IconTintColor

/**
 * One tappable website row, at least 44dp tall, showing the name on a single line and a trailing
 * chevron; the caller decides what a tap does.
 */
@Composable
private fun AccountTile(model: WebsiteModel, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // clickable comes before padding, so taps register across the whole full-width row and not
    // just the padded inner area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .clickable { onClick() }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = model.name, maxLines = 1, style = AppTheme.typography.body)
        // The weighted spacer takes all leftover width, which pushes the chevron to the end edge
        // whatever the length of the name.
        Spacer(Modifier.weight(1f))
        // contentDescription is null, so the chevron counts as decoration and the row is announced
        // by its name alone.
        Icon(
            painterResource(R.drawable.vd_navi_chevron),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = IconTintColor,
        )
    }
}

/**
 * Shows the title, a fixed guidance line and the search field; the caller owns the query text, and
 * each edit is only forwarded through onQueryChange.
 */
@Composable
private fun Header(
    title: String,
    searchText: String,
    searchHintText: String,
    onQueryChange: (String) -> Unit,
    onQueryResetClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The keyboard controller may be null when none is available, hence the safe call where it is
    // hidden below.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Text(text = title, textAlign = TextAlign.Center, style = AppTheme.typography.title)
        Spacer(Modifier.height(16.dp))
        Text(
            text = "一覧に普段お使いの連携先がない場合は検索してください",
            textAlign = TextAlign.Center,
            style = AppTheme.typography.description,
        )
        Spacer(Modifier.height(24.dp))
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Takes all the width the cancel button leaves, so the field widens again when the
            // button hides on an empty query.
            AccountSearchTextField(
                modifier = Modifier.weight(1f),
                value = searchText,
                hint = searchHintText,
                onValueChange = onQueryChange,
            )
            // Shown only while a query is entered; clears it and dismisses the keyboard.
            AnimatedVisibility(visible = searchText.isNotEmpty()) {
                // The keyboard is hidden and focus cleared without force before onQueryResetClick
                // runs, so the field does not stay active after it is emptied.
                TextButton(
                    onClick = {
                        keyboardController?.hide()
                        focusManager.clearFocus(force = false)
                        onQueryResetClick()
                    },
                    modifier = modifier.height(36.dp),
                    contentPadding = PaddingValues(0.dp),
                ) {
                    Text(text = "キャンセル")
                }
            }
        }
    }
}

/**
 * Connects the view model to the stateless screen; the default view model comes from the shared
 * factory, and callers may pass their own instance.
 */
@Composable
fun OnboardingAccountSelectRoute(
    onNavigateClick: () -> Unit,
    navigateToStartConnectOnlineAccount: (Long) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AccountSelectViewModel = viewModel(factory = AccountSelectViewModel.FACTORY),
) {
    // collectAsState recomposes this route with every new state value the flow emits.
    val uiState by viewModel.uiState.collectAsState()

    // Navigate once an online account has been chosen, then reset the request.
    LaunchedEffect(uiState.navigateToStartConnectOnlineAccount) {
        // The effect is keyed on this id, so it runs again only when the id changes; a null id
        // leaves nothing to do.
        uiState.navigateToStartConnectOnlineAccount?.let {
            navigateToStartConnectOnlineAccount(it)
            viewModel.clearSelection()
        }
    }

    // Each callback is a method reference, so every user action goes straight to the view model
    // and returns here as a new uiState.
    OnboardingAccountSelectScreen(
        uiState = uiState,
        onNavigateClick = onNavigateClick,
        onQueryChange = viewModel::updateQuery,
        onQueryResetClick = viewModel::clearQuery,
        onRetryClick = viewModel::refresh,
        onWebsiteClick = viewModel::selectWebsite,
        modifier = modifier,
    )
}

/**
 * Draws from uiState alone and holds no state of its own, so any state value can be rendered
 * directly.
 */
@Composable
fun OnboardingAccountSelectScreen(
    uiState: OnboardingAccountSelectUiState,
    onNavigateClick: () -> Unit,
    onQueryChange: (String) -> Unit,
    onQueryResetClick: () -> Unit,
    onRetryClick: () -> Unit,
    onWebsiteClick: (WebsiteModel) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The top bar consumes only the top and side insets; the bottom inset is left for the list to
    // handle.
    Scaffold(
        modifier = modifier,
        topBar = {
            OnboardingTopAppBar(
                windowInsets = WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
                onNavigateBack = onNavigateClick,
            )
        },
    ) { contentPadding ->
        Box(modifier = Modifier.padding(contentPadding).fillMaxSize()) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(Modifier.height(40.dp))
                Header(
                    title = uiState.title,
                    searchText = uiState.query,
                    searchHintText = uiState.hint,
                    onQueryChange = onQueryChange,
                    onQueryResetClick = onQueryResetClick,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal)),
                )
                Spacer(Modifier.height(24.dp))
                // The section title appears only while the query is empty, so search results are
                // shown without it.
                if (uiState.query.isEmpty()) {
                    Text(
                        text = "人気の連携先",
                        style = AppTheme.typography.sectionTitle,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    )
                    Spacer(Modifier.height(8.dp))
                }
                // Loading takes priority when both flags are set; the list below is drawn in every
                // case, with whatever websites the state holds.
                if (uiState.isLoading) {
                    CircularProgressIndicator()
                } else if (uiState.shouldShowRetry) {
                    Text(style = AppTheme.typography.description, text = "連携先の取得に失敗しました")
                    Spacer(Modifier.height(8.dp))
                    TextWideButton(onClick = onRetryClick) {
                        Text(text = "再読み込み")
                    }
                }
                // Side and bottom safe-drawing insets are applied as content padding, so the last
                // row can scroll clear of the system bars instead of being clipped.
                LazyColumn(
                    contentPadding = WindowInsets.safeDrawing
                        .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                        .asPaddingValues(),
                ) {
                    // Each tile passes its own website model to onWebsiteClick, which the route
                    // maps to the view model's selection.
                    items(uiState.websites) { website ->
                        AccountTile(
                            model = website,
                            onClick = { onWebsiteClick(website) },
                        )
                        // A divider follows every tile, the last one included, inset 16dp so it
                        // lines up with the tile text.
                        Divider(Modifier.padding(horizontal = 16.dp))
                    }
                }
            }
        }
    }
}

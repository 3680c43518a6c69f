/*
 * Shows a list of places for the user to assign a category and genre to, wiring a view model to a
 * stateless screen. The stateful overload collects the view model's UI state and one-shot effects,
 * opens the category picker for a place and feeds the picked ids back into the view model. The
 * stateless overload draws completion dialogs, an app bar with a back button, a bottom button that
 * starts a sync, and the place list with a progress spinner on top. Each tap is logged to
 * analytics before its callback runs.
 */
package app.place.setting

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.obsavan.android.ui.category.select.SelectCategoryActivity
import app.analytics.history.logTapClose
import app.analytics.history.logTapFinish
import app.analytics.history.logTapOther
import app.analytics.history.logTapShop
import app.analytics.AnalyticsCompositionLocal
import app.res.ResourceIds2
import app.storage.UiUtils
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import ui.component.FixedStdButton

@Composable
fun PlaceSettingTutorialScreen(viewModel: PlaceListViewModel = viewModel(factory = PlaceListViewModel.FACTORY)) {
    val context = LocalContext.current
    // The cast throws if the composition's context is not an Activity, so this screen must be
    // hosted directly in one.
    val activity = context as Activity
    val uiState: PlaceSettingTutorialUiState by viewModel.state.collectAsStateWithLifecycle()
    // The launcher is registered during composition so the effect collector below can launch it
    // later. Results that were cancelled or carry no intent data are dropped without touching the
    // view model.
    val categorySelectLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@rememberLauncherForActivityResult
            }
            val data = result.data ?: return@rememberLauncherForActivityResult
            // The place, category and genre ids read from the returned intent go back to the view
            // model together.
            viewModel.updatePlaceIds(
                SelectCategoryActivity.getPlaceId(data),
                SelectCategoryActivity.getCategoryId(data),
                SelectCategoryActivity.getGenreId(data),
            )
        }

    val scaffoldState = rememberScaffoldState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the view model and lifecycle owner, so collection restarts only if either changes.
    // flowWithLifecycle collects only while the lifecycle is at least STARTED, so effects sent
    // while the screen is in the background wait until it returns.
    LaunchedEffect(viewModel, lifecycleOwner) {
        viewModel.eventFlow.flowWithLifecycle(lifecycleOwner.lifecycle).onEach { effect ->
            when (effect) {
                is PlaceSettingEffect.ShowCategorySelection -> {
                    // The picker intent is built for the place id carried by the effect.
                    val intent = SelectCategoryActivity.createOnlyPaymentAtPlaceIntent(activity, effect.placeId)
                    categorySelectLauncher.launch(intent)
                }

                PlaceSettingEffect.ShowUpdateFailed -> {
                    // showSnackbar suspends until the snackbar is dismissed, so later effects in
                    // this onEach wait until then.
                    scaffoldState.snackbarHostState.showSnackbar(
                        activity.getString(ResourceIds2.messageUpdateFailed),
                    )
                }
            }
        }.launchIn(this)
    }

    // Back and closing a completion dialog both finish the activity. Confirming only dismisses the
    // dialog and keeps the user on the list.
    PlaceSettingTutorialScreen(
        uiState = uiState,
        onBackClick = { activity.finish() },
        onChangeClick = { viewModel.syncPlaces() },
        onPlaceClick = { viewModel.requestEditPlace(it) },
        onCloseCompleteDialog = { activity.finish() },
        onConfirmCompleteDialog = { viewModel.dismissDialog() },
        scaffoldState = scaffoldState,
    )
}

@Composable
fun PlaceSettingTutorialScreen(
    uiState: PlaceSettingTutorialUiState,
    onBackClick: () -> Unit,
    onChangeClick: () -> Unit,
    onPlaceClick: (PlaceWithCategory) -> Unit,
    onCloseCompleteDialog: () -> Unit,
    onConfirmCompleteDialog: () -> Unit,
    modifier: Modifier = Modifier,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
) {
    val analytics = AnalyticsCompositionLocal.current
    // The two dialog flags are checked separately, so if both are true both show calls are made.
    if (uiState.showCompleteDialog) {
        PlaceSettingCompleteDialog.show(
            onDismissRequest = {
                analytics.logTapFinish()
                onCloseCompleteDialog()
            },
        )
    }
    // The two-button variant logs close and other taps separately from the single-button finish
    // tap above.
    if (uiState.showCompleteDialogWithOther) {
        PlaceSettingCompleteDialog.show(
            onDismissRequest = {
                analytics.logTapClose()
                onCloseCompleteDialog()
            },
            onConfirmRequest = {
                analytics.logTapOther()
                onConfirmCompleteDialog()
            },
        )
    }

    // The bottom button's rule, for example: places with genre ids 19905 and null give enabled,
    // because the null entry differs. If every place has 19905, or the list is empty, it is
    // disabled.
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            TopAppBar(
                modifier = Modifier.windowInsetsPadding(
                    WindowInsets.statusBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)
                ),
                backgroundColor = ColorPalette.appBarBackground,
                elevation = 0.dp,
            ) {
                TextButton(
                    onClick = onBackClick,
                    modifier = modifier,
                ) {
                    // The back button's content comes from the shared label lambda in
                    // PlaceSettingTutorialSingletons.
                    PlaceSettingTutorialSingletons.textButtonLabel(this)
                }
            }
        },
        bottomBar = {
            FixedStdButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .displayCutoutPadding(),
                // Enabled when at least one place has no genre or a genre other than 19905
                enabled = uiState.places.isNotEmpty() &&
                    uiState.places.any { it.genre?.remoteId != 19905L },
                onClick = onChangeClick,
            ) {
                // Tapping this button only calls onChangeClick. In the stateful overload that
                // means syncPlaces.
                PlaceSettingTutorialSingletons.fixedButtonLabel(this)
            }
        },
        backgroundColor = ColorPalette.palette19,
    ) { innerPadding ->
        Box(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize(),
        ) {
            // The list takes the full box and pads only horizontally for the status bar, since the
            // top bar already handles the top inset.
            PlaceList(
                list = uiState.places,
                onPlaceClick = { place ->
                    analytics.logTapShop()
                    onPlaceClick(place)
                },
                modifier = Modifier
                    .fillMaxSize()
                    .windowInsetsPadding(WindowInsets.statusBars.only(WindowInsetsSides.Horizontal)),
            )

            // Drawn after the list inside the same Box, so the spinner is centered on top of the
            // list while an update runs.
            if (uiState.isUpdating) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }
    }
}

@Composable
private fun PlaceList(
    list: List<PlaceWithCategory>,
    onPlaceClick: (PlaceWithCategory) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The 32 dp vertical content padding adds to the header spacers and the trailing spacer of the
    // last item.
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(
            horizontal = 16.dp, vertical = 32.dp
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Header order is fixed: 24 dp gap, 16 dp gap, title, 24 dp gap, then one entry per place.
        item(content = PlaceSettingTutorialSingletons.spacer24Lambda)
        item(content = PlaceSettingTutorialSingletons.spacer16Lambda)
        item(content = PlaceSettingTutorialSingletons.itemTitleLambda)
        item(content = PlaceSettingTutorialSingletons.spacer24Lambda)
        items(list) { item ->
            PlaceListItem(
                attentionPlace = item,
                onClick = { onPlaceClick(item) },
            )
            // Every place, including the last, is followed by a 16 dp gap inside the same lazy
            // item.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Composable
private fun PlaceListItem(
    attentionPlace: PlaceWithCategory,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Background comes before clip and clickable, so the ripple is clipped to the rounded card.
    // Padding comes last, so the whole card, padding included, responds to taps.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = ColorPalette.palette06,
                shape = RoundedCornerShape(8.dp),
            )
            .clip(RoundedCornerShape(8.dp))
            .clickable { onClick.invoke() }
            .padding(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Long place names are cut to one line with an ellipsis.
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = attentionPlace.name,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ThemeAccessor.typography.titleMedium,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The category may be null. Its image and color are then passed as null to the UiUtils
            // lookups, which supply the icon and tint.
            Icon(
                painter = painterResource(UiUtils.getCategoryIconRes(context, attentionPlace.category?.image)),
                contentDescription = null,
                tint = Color(UiUtils.getCategoryColor(attentionPlace.category?.color)),
            )

            Spacer(modifier = Modifier.width(8.dp))
            // The weight lets the genre text take the row width left after the icon. A place
            // without a genre shows empty text.
            Text(
                modifier = Modifier.weight(1f),
                text = attentionPlace.genre?.name ?: "",
                style = ThemeAccessor.typography.bodyMedium,
            )
        }
    }
}

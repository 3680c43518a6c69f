/*
 * Draws the questionnaire list screen from a state object and forwards user actions to caller
 * callbacks. QuestionnaireListScreen wraps everything in a Scaffold with a top bar and picks the
 * body from the load result: the list plus an optional ad banner, an error message, or nothing,
 * with a loading spinner layered on top. QuestionnaireList builds the scrolling content in a fixed
 * order, with questionnaire rows first and answer rows last. The only local state is a dialog flag
 * owned by the screen. The list's add item sets it, and the dialog's first callback clears it.
 */
package net.obsavan.android.ui.questionnaire

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.R
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.data.model.NotificationModel
import questionnaire.component.renderListItem as NotificationItem
import questionnaire.component.renderResultItem as ResultNotificationItem
import questionnaire.component.OpinionsAndRequestDialog as opinionsAndRequestDialog
import questionnaire.component.OpinionsAndRequestsItem as opinionsAndRequestsItem
import questionnaire.component.renderResultMoreItem
import ui.component.BottomAdBanner

/**
 * アンケート一覧画面のUI。
 */
@Composable
fun QuestionnaireListScreen(
    state: QuestionnaireListUiState,
    onBack: () -> Unit,
    onNotificationClick: (String) -> Unit,
    onToggle: (Boolean) -> Unit,
    showAd: Boolean,
) {
    // Held with remember, so the flag survives recomposition but not a configuration change or
    // process recreation.
    var showOpinionsAndRequestsDialog by remember {
        mutableStateOf(false)
    }

    val background = Color.White
    Scaffold(
        backgroundColor = background,
        topBar = {
            TopAppBar(
                title = QuestionnaireListComposables.topBarTitle,
                modifier = Modifier
                    .background(ColorPalette.background)
                    .windowInsetsPadding(
                        WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)
                    ),
                navigationIcon = {
                    IconButton(onClick = { onBack() }, content = QuestionnaireListComposables.backIcon)
                },
                backgroundColor = ColorPalette.background,
                elevation = 0.dp,
            )
        },
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(paddingValues),
                contentAlignment = Alignment.TopStart,
            ) {

                // Only SUCCEEDED and FAILED draw anything. Any other load result leaves the box
                // empty except for the spinner below.
                when (state.loadResult) {
                    QuestionnaireListViewModel.LoadResult.SUCCEEDED -> {
                        Column {
                            // weight(1F) gives the list all the height left in the Column, so the
                            // banner, when shown, keeps its own space at the bottom instead of
                            // being scrolled away.
                            QuestionnaireList(
                                modifier = Modifier.weight(1F),
                                questionnaireNotifications = state.questionnaireNotifications,
                                questionnaireAnswerNotifications = state.questionnaireAnswerNotifications,
                                lastShowDate = state.lastShowDate,
                                onNotificationClick = onNotificationClick,
                                onAddClick = { showOpinionsAndRequestsDialog = true },
                            )
                            if (showAd) {
                                BottomAdBanner()
                            }
                        }
                        // The dialog can only be composed in the success branch. If the load
                        // result leaves SUCCEEDED, the dialog disappears but the flag keeps its
                        // value. If the result returns to SUCCEEDED, the dialog shows again.
                        if (showOpinionsAndRequestsDialog) {
                            opinionsAndRequestDialog(
                                { showOpinionsAndRequestsDialog = false },
                                { onToggle(it) },
                            )
                        }
                    }
                    QuestionnaireListViewModel.LoadResult.FAILED -> {
                        Text(
                            text = stringResource(R.string.load_error),
                            modifier = Modifier.align(Alignment.Center),
                            textAlign = TextAlign.Center,
                            style = ThemeAccessor.typography.body.copy(color = ColorPalette.onSurface),
                        )
                    }
                    else -> { /* 何もしない */ }
                }

                // Because the spinner is placed after the when block inside the Box, it is drawn
                // above whatever that block produced. This includes the list or the error text
                // when isLoading is true at the same time.
                if (state.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
            }
        },
    )
}

@Composable
private fun QuestionnaireList(
    modifier: Modifier,
    questionnaireNotifications: List<NotificationModel>,
    questionnaireAnswerNotifications: List<NotificationModel>,
    lastShowDate: String,
    onNotificationClick: (String) -> Unit,
    onAddClick: () -> Unit,
) {
    // Only horizontal safe-drawing insets are applied, and as content padding, because the top
    // inset is already taken by the top bar's own padding.
    LazyColumn(
        modifier = modifier,
        contentPadding = WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal).asPaddingValues(),
    ) {
        // Two fixed leading items come first, then one row per questionnaire notification, and
        // then the opinions entry. The opinions entry appears even when the questionnaire list is
        // empty.
        item(content = QuestionnaireListComposables.loadingItem)
        item(content = QuestionnaireListComposables.sectionTitle)
        items(questionnaireNotifications) { item ->
            Column(
                modifier = Modifier.background(ColorPalette.background),
            ) {
                // Questionnaire rows also receive lastShowDate. Their divider starts 80dp in,
                // while answer rows use a divider inset 16dp on both sides.
                NotificationItem(item, lastShowDate, onNotificationClick)
                Divider(
                    modifier = Modifier.padding(start = 80.dp, end = 16.dp),
                    color = ColorPalette.divider,
                    thickness = 0.5.dp,
                )
            }
        }
        item {
            opinionsAndRequestsItem(onAddClick)
        }
        // The answer header, the answer rows and the "more" item are emitted together, and only
        // when at least one answer notification exists. An empty list produces none of the three.
        if (questionnaireAnswerNotifications.isNotEmpty()) {
            item(content = QuestionnaireListComposables.headerText)
            items(questionnaireAnswerNotifications) { item ->
                Column(
                    modifier = Modifier.background(ColorPalette.background),
                ) {
                    ResultNotificationItem(item, onNotificationClick)
                    Divider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = ColorPalette.divider,
                        thickness = 0.5.dp,
                    )
                }
            }
            item {
                // The "more" item shares the same click callback as the individual notification
                // rows.
                renderResultMoreItem(onNotificationClick)
            }
        }
        // The spacer is always the final item, after the answer section when it is present.
        item(content = QuestionnaireListComposables.spacerItem)
    }
}

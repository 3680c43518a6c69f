/*
 * Shows a settings screen that lists calendars grouped by account, each with a checkbox. The first
 * overload reads the view model's state flow and builds stable callbacks: back finishes the
 * hosting activity, and a checkbox change sends the calendar id and new value to the view model.
 * It then hands off to the stateless overload, which draws a scaffold with a top bar and a lazy
 * list. For each account the list has a header item followed by one row per calendar, drawn by the
 * two private helpers.
 */
package schedule

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import net.obsavan.android.R
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun ScheduleSettingScreen(
    vm: ScheduleSettingViewModel = viewModel(factory = ScheduleSettingViewModel.factory),
) {
    val state = vm.state.collectAsState()
    // The composition must be hosted directly by an Activity, because the cast throws otherwise.
    val activity = LocalContext.current as Activity
    val uiState = state.value
    // Keyed on the activity so the same lambda instance survives recompositions, and the stateless
    // screen does not see a new callback each time state changes.
    val onBackClick = remember(activity) { { activity.finish() } }
    // Keyed on the view model for the same reason: the callback only changes when the view model
    // does.
    val onCheckChanged = remember(vm) { { id: Long, checked: Boolean -> vm.setCalendarDisabled(id, checked) } }
    ScheduleSettingScreen(uiState, onBackClick, onCheckChanged)
}

@Composable
fun ScheduleSettingScreen(
    uiState: ScheduleSettingUiState,
    onBackClick: () -> Unit,
    onCheckChanged: (Long, Boolean) -> Unit,
    modifier: Modifier = Modifier,
) = Scaffold(
    modifier = modifier,
    topBar = {
        TopAppBar(
            title = { Text(text = stringResource(R.string.schedule_setting_title)) },
            modifier = Modifier.windowInsetsPadding(
                WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
            ),
            navigationIcon = {
                IconButton(onClick = onBackClick) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
            backgroundColor = ColorPalette.topBarBackground,
            elevation = 0.dp,
        )
    },
    content = { contentPadding ->
        val contentPaddingValues = WindowInsets.systemBars
            .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
            .asPaddingValues()
            .let {
                // The top bar already pads for the top and side insets, so this list keeps only
                // the side and bottom insets and adds 16dp above and below. For example, a 24dp
                // bottom inset gives 40dp of bottom padding.
                PaddingValues(
                    start = it.calculateStartPadding(LocalLayoutDirection.current),
                    top = 16.dp,
                    end = it.calculateEndPadding(LocalLayoutDirection.current),
                    bottom = 16.dp + it.calculateBottomPadding(),
                )
            }
        LazyColumn(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize(),
            contentPadding = contentPaddingValues,
        ) {
            // One section per account: a header followed by its calendars.
            uiState.calendars.entries.forEachIndexed { i, (accountName, calendars) ->
                val isFirst = i == 0
                // A single item holds the whole account header. The 24dp spacer is skipped for the
                // first account, so the gap appears only between sections and not above the first
                // one.
                item {
                    if (!isFirst) Spacer(modifier = Modifier.height(24.dp))
                    Title(accountName, Modifier.padding(horizontal = 16.dp))
                    Spacer(modifier = Modifier.height(8.dp))
                }
                // Rows are indexed into the account's calendar list. Every row reports the same
                // null content type.
                items(
                    count = calendars.size,
                    contentType = { null },
                ) { calendarIndex ->
                    val calendar = calendars[calendarIndex]
                    // A calendar with no name is shown as an empty label rather than failing.
                    val title = calendar.calendarName.orEmpty()
                    // A calendar is shown as checked unless it has been disabled.
                    val checked = calendar.calendarId !in uiState.disabledCalendarIds
                    CheckboxItem(
                        text = title,
                        checked = checked,
                        onCheckedChange = { onCheckChanged(calendar.calendarId, it) },
                    )
                    // Each calendar row is followed by an inset divider, including the last row in
                    // a section.
                    Divider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = ColorPalette.divider,
                        thickness = 0.5.dp,
                    )
                }
            }
        }
    },
)

/**
 * A full-width row that toggles on a tap anywhere in it. The row click and the checkbox both
 * report the new value, not the old one.
 */
@Composable
private fun CheckboxItem(
    text: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Sets a minimum height of 44dp. Longer content can still make the row taller.
    val rowModifier = modifier.fillMaxWidth().defaultMinSize(minHeight = 44.dp)
    Row(
        rowModifier
            .clickable { onCheckedChange(!checked) }
            .padding(start = 16.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the label all width the checkbox does not use, which pushes the checkbox
        // to the end. Long names are cut to one line.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            maxLines = 1,
            style = ThemeAccessor.typography.itemLabel,
        )
        Checkbox(checked, onCheckedChange)
    }
}

/**
 * Draws an account header with the theme's title colour and section style.
 */
@Composable
private fun Title(text: String, modifier: Modifier = Modifier) = Text(
    text = text,
    modifier = modifier,
    color = ColorPalette.titleText,
    style = ThemeAccessor.typography.sectionTitle,
)

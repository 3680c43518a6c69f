/*
 * Shows a modal list of radio-button rows where the user picks exactly one entry. The dialog then
 * reports the value that matches that row and closes itself. The rows come from items, and values
 * holds the result for each row at the same position. The one LazyListState is shared by two
 * things: the effect that scrolls to the current selection, and the derived flag that shows the
 * divider once the list is scrolled down.
 */
package app.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.shape.RoundedCornerShape
import app.theme.ColorPalette
import app.theme.ThemeAccessor

/**
 * Precondition: values must have at least as many entries as items, because a click reads
 * values[index] for the row that was tapped. A selectedIndex of -1, or any number outside the
 * list, leaves every radio button unchecked.
 */
@Composable
fun <T> SingleChoiceItemDialog(
    title: String,
    selectedIndex: Int,
    items: List<String>,
    values: List<T>,
    onDismissRequest: () -> Unit,
    onItemSelect: (T) -> Unit,
) {
    val listState = rememberLazyListState()

    // Keyed on selectedIndex, so the effect runs again whenever the selection changes. For
    // example, a selectedIndex of 5 animates the list until row 5 is at the top.
    LaunchedEffect(selectedIndex) {
        if (selectedIndex == -1) return@LaunchedEffect
        listState.animateScrollToItem(selectedIndex)
    }
    // True once the list is no longer at its top; shows a divider under the title
    val loading = remember {
        // With derivedStateOf, readers recompose only when the boolean flips, not on every change
        // to the scroll offset.
        derivedStateOf { listState.canScrollBackward }
    }
    // Turning off the platform default width lets the Surface's fillMaxWidth(0.9f) set the width,
    // at 90% of the window.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .padding(horizontal = 0.dp, vertical = 16.dp),
            shape = RoundedCornerShape(2.dp),
            color = ColorPalette.palette06
        ) {
            Column {

                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = 24.dp),
                    style = ThemeAccessor.typography.headlineStd,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(8.dp))

                val isLoading by loading

                if (isLoading) Divider()

                // weight(1f, false) lets a short list shrink to fit its rows. A long list gets
                // only the height that is left, so the title and the bottom spacer stay on screen.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f, false),
                    state = listState
                ) {
                    itemsIndexed(items) { index, item ->
                        val selected = index == selectedIndex
                        // The row and its radio button share this handler. The value is delivered
                        // before the dismiss request, so the caller gets the choice before the
                        // dialog closes.
                        val onClick = {
                            onItemSelect(values[index])
                            onDismissRequest()
                        }

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(onClick = onClick)
                                .padding(horizontal = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(
                                selected = selected,
                                onClick = onClick
                            )
                            Text(item)
                        }
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}

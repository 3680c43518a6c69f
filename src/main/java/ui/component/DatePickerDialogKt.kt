/*
 * Wraps the platform DatePicker in a Compose dialog with Cancel and confirm buttons. The picked
 * date is held in local state that the picker's change listener updates, and it is only passed to
 * onDateChanged when the confirm button is pressed, after which the dialog is dismissed. An
 * optional DateRange caps the selectable dates.
 */
package ui.component

import android.widget.DatePicker
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.ColorPalette
import androidx.compose.material.Surface
import androidx.compose.material.TextButton

@Composable
fun DatePickerDialog(
    year: Int,
    month: Int,
    dayOfMonth: Int,
    initialFocus: Boolean = true,
    dateRange: DateRange = DateRange.empty,
    onDismissRequest: () -> Unit,
    onDateChanged: (Int, Int, Int) -> Unit
) {
    // Seeded once from the parameters; later changes to year, month or dayOfMonth do not reset
    // these, and confirming untouched returns them as given.
    var yearState by remember {
        mutableStateOf(year)
    }
    var monthState by remember {
        mutableStateOf(month)
    }
    var dayState by remember {
        mutableStateOf(dayOfMonth)
    }

    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier.wrapContentWidth()
                .wrapContentHeight(),
            color = ColorPalette.dialogSurface()
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The factory runs once to create and configure the picker; update runs on later
                // recompositions.
                AndroidView(
                    factory = {
                        DatePicker(it).also {
                            if (initialFocus)
                                // Needs the picker to expose at least one touchable view, or
                                // indexing throws.
                                it.touchables[0].performClick()

                            // Only bounds that are set are applied, as epoch milliseconds; a null
                            // side leaves the platform default.
                            dateRange.minDate?.let { dateTime ->
                                it.minDate = dateTime.millis
                            }
                            dateRange.maxDate?.let { dateTime ->
                                it.maxDate = dateTime.millis
                            }
                        }
                    },
                    update = {
                        it.init(year, month, dayOfMonth) { _, y, m, d ->
                            yearState = y
                            monthState = m
                            dayState = d
                        }
                    }
                )

                Row(
                    modifier = Modifier
                        .align(Alignment.End),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Dismisses without reporting a date.
                    TextButton(
                        onClick = onDismissRequest,
                        content = DatePickerDialogSingletons.dismissButtonContent
                    )

                    Spacer(modifier = Modifier.width(8.dp))

                    // Reports the last picked date, then closes the dialog.
                    TextButton(
                        onClick = {
                            onDateChanged(
                                yearState,
                                monthState,
                                dayState
                            )
                            onDismissRequest()
                        },
                        content = DatePickerDialogSingletons.confirmButtonContent,
                    )
                }
            }
        }
    }
}

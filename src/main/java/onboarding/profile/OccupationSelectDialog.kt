/*
 * Shows a modal occupation picker with a title, a scrollable list of radio rows built from two
 * parallel string arrays, and a cancel button. The caller owns the selection: the dialog only
 * reports the chosen id through onOccupationSelected and then asks to be dismissed, so it holds no
 * selection state of its own.
 */
package onboarding.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.RadioButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.res.R
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun OccupationSelectDialog(
    onDismissRequest: () -> Unit,
    onOccupationSelected: (String) -> Unit,
    selectedOccupationId: String?,
) {
    // Row positions in labels are used to index into values, so both resource arrays must list
    // their entries in the same order.
    val values = stringArrayResource(R.array.profile_job_values)
    val labels = stringArrayResource(R.array.profile_job_items)
    Dialog(
        onDismissRequest = onDismissRequest,
    ) {
        Surface(
            color = ColorPalette.dialogBackground(),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.size(16.dp))
                Text(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    text = stringResource(R.string.onboarding_profile_occupation_label),
                    style = ThemeAccessor.typography.titleStyle,
                )
                Spacer(modifier = Modifier.size(8.dp))
                // weight(1f, fill = false) caps the list at the space left in the Column. A long
                // list then scrolls while the title and cancel button stay visible, and a short
                // list keeps its natural height.
                Column(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .verticalScroll(rememberScrollState()),
                ) {
                    // If selectedOccupationId is null, the let yields null, and if the id is not
                    // in values, indexOf yields -1; neither equals a row index, so no row is
                    // marked. With duplicate ids, only the first matching row is marked.
                    labels.forEachIndexed { index, label ->
                        // Labels and ids share positions, so the selected id is matched by index.
                        val isSelected = selectedOccupationId?.let { values.indexOf(it) } == index
                        // The whole row and its radio button both report values[index] before
                        // calling onDismissRequest, so the caller gets the choice before the close
                        // request, and tapping the label works like tapping the button.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(onClick = {
                                    onOccupationSelected(values[index])
                                    onDismissRequest()
                                })
                                .padding(horizontal = 8.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            RadioButton(
                                selected = isSelected,
                                onClick = {
                                    onOccupationSelected(values[index])
                                    onDismissRequest()
                                },
                            )
                            Text(text = label)
                        }
                    }
                }
                Spacer(modifier = Modifier.size(16.dp))
                // Cancel only dismisses and never calls onOccupationSelected, so the existing
                // selection is left unchanged.
                TextButton(
                    onClick = onDismissRequest,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .align(Alignment.End)
                ) {
                    Text(text = stringResource(R.string.common_button_cancel))
                }
            }
        }
    }
}

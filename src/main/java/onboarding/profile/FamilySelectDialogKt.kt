/*
 * Shows a modal single-choice list of family options and reports the chosen value.
 * FamilySelectDialog loads parallel value and label arrays and passes them through the surface and
 * body composables, which add only background and layout. Tapping a row or its radio reports the
 * value at that row's index, then dismisses; the bottom button only dismisses.
 */
package onboarding.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import app.res.LayoutIds
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun FamilySelectDialog(
    onDismissRequest: () -> Unit,
    onFamilySelected: (String) -> Unit,
    selected: String?,
) {
    // Values and labels pair by position, so values needs an entry for every label index or the
    // click handlers would index past its end.
    val values = stringArrayResource(id = LayoutIds.familyValues)
    val items = stringArrayResource(id = LayoutIds.familyLabels)
    Dialog(onDismissRequest = onDismissRequest) {
        DialogSurfaceContent(onDismissRequest, items, selected, onFamilySelected, values)
    }
}

@Composable
private fun DialogSurfaceContent(onDismissRequest: () -> Unit, items: Array<String>, selected: String?, onFamilySelected: (String) -> Unit, values: Array<String>) {
    Surface(color = ColorPalette.dialogSurface()) { DialogBodyContent(onDismissRequest, items, selected, onFamilySelected, values) }
}

@Composable
private fun DialogBodyContent(onDismissRequest: () -> Unit, items: Array<String>, selected: String?, onFamilySelected: (String) -> Unit, values: Array<String>) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(id = ResourceIds2.familySelectTitle),
            style = ThemeAccessor.typography.dialogTitle,
            modifier = Modifier.padding(horizontal = 24.dp),
        )
        Spacer(Modifier.height(8.dp))
        // Weight with fill = false lets the list shrink to its content yet keeps a long list from
        // pushing the title and button out; scrolling covers the overflow.
        Column(modifier = Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState())) {
            // indexOf returns -1 for an unknown or null-free mismatch, so no row is checked; with
            // duplicates only the first match is checked, e.g. values [a, b, a] with selected a
            // checks row 0 only.
            items.forEachIndexed { index, label ->
                val isSelected =
                    (selected != null) && (values.indexOf(selected) == index)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The value is reported before dismissing, so the caller has it before
                            // the dialog goes away.
                            onFamilySelected(values[index])
                            onDismissRequest()
                        }
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The radio repeats the row's select-then-dismiss handler, so tapping it acts
                    // like tapping the row.
                    RadioButton(
                        selected = isSelected,
                        onClick = { onFamilySelected(values[index]); onDismissRequest() },
                    )
                    Text(label)
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        // Dismisses without calling onFamilySelected, so the earlier choice stays as it was.
        TextButton(
            onClick = onDismissRequest,
            modifier = Modifier.padding(end = 8.dp).align(Alignment.End),
            content = FamilySelectDialogSingletons.dialogButtonText,
        )
    }
}

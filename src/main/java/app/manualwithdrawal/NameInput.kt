/*
 * Renders a controlled single-row name field made of a leading icon and a text field that fills
 * the remaining width. The caller owns the text: each edit goes out through onTextChange and
 * appears only once the caller passes the new value back in. The icon tint switches from the empty
 * color to the filled color as soon as the text is non-empty.
 */
package app.manualwithdrawal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import app.res.IdIds
import ui.component.text.SimpleTextField

@Composable
fun NameInput(
    text: String,
    onTextChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The outer column and the inner row both keep a 44dp minimum height. The 16dp horizontal
    // padding is applied only on the outer column.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(IdIds.ic_name_input),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (text.isEmpty()) ColorPalette.inputIconEmpty() else ColorPalette.inputIconFilled(),
            )
            Spacer(Modifier.width(16.dp))
            // weight(1f) gives the field all the width left after the 24dp icon and the 16dp
            // spacer.
            SimpleTextField(
                value = text,
                onValueChange = onTextChange,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 44.dp),
                textStyle = ThemeAccessor.typography.body,
                placeholder = NameInputSingletons.placeholder,
            )
        }
    }
}

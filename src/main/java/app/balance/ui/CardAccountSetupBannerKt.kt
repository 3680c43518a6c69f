/*
 * Renders a rounded, tinted banner that stacks an illustration, a title, a description and a
 * button from top to bottom. Its only behaviour is forwarding the button's click to onEditClick.
 * Fixed spacers set the vertical gaps, and the column itself has no padding.
 */
package app.balance.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.R
import components.TextWideNormalButton
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun CardAccountSetupBanner(
    modifier: Modifier = Modifier,
    onEditClick: () -> Unit
) {
    Column(
        modifier = modifier
            .background(ColorPalette.palette06, RoundedCornerShape(10.dp))
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        Image(
            painter = painterResource(id = R.drawable.card_account_setup_banner),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.card_account_setup_banner_title),
            modifier = Modifier.padding(horizontal = 16.dp),
            style = ThemeAccessor.typography.title
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.card_account_setup_banner_description),
            modifier = Modifier.padding(horizontal = 16.dp),
            style = ThemeAccessor.typography.body
        )
        // No spacer separates the description from the button and none follows it, so the button
        // sits directly under the text and ends the column.
        TextWideNormalButton(
            onClick = onEditClick,
        ) {
            Text(
                text = stringResource(R.string.card_account_setup_banner_button)
            )
        }
    }
}

/**
 * Preview only: the empty lambda means tapping the button does nothing.
 */
@Preview
@Composable
private fun CardAccountSetupBannerPreview() {
    CardAccountSetupBanner(
        onEditClick = {}
    )
}

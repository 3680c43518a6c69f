/*
 * Shows a vertically scrolling tutorial screen with a title, an illustration, a description, a
 * main action button and a cancel button. The composable keeps no state of its own. Every outcome
 * is passed to the caller through the four callbacks, so the caller decides what happens next. The
 * isPremium flag chooses which main button appears and which callback it triggers, while the
 * cancel button is the same in both cases.
 */
package app.tag

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import ui.component.PremiumButton
import ui.component.TextStdButton
import components.TextWideNormalButton
import app.res.IdIds
import app.res.ResourceIds2

@Composable
fun AccountGroupTutorialScreen(
    isPremium: Boolean,
    onCreateClicked: () -> Unit,
    onCancelClicked: () -> Unit,
    onPremiumClicked: () -> Unit
) {
    // Modifier order matters here: the background and fillMaxSize come before the padding, so the
    // white fill extends under the system bars. systemBarsPadding comes after verticalScroll, so
    // the insets become part of the scrolled content and the top text can still scroll clear of
    // the status bar.
    Column(
        modifier = Modifier
            .background(ColorPalette.white())
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(id = ResourceIds2.accountGroupTutorialTitle),
            modifier = Modifier.padding(top = 100.dp),
            style = ThemeAccessor.typography.title
        )

        // The painter is read once so that its intrinsic pixel size can set the image's aspect
        // ratio below.
        val fgPainter = painterResource(id = IdIds.accountGroupTutorialImage)
        val fgImagePainterWidth = fgPainter.intrinsicSize.width
        val fgImagePainterHeight = fgPainter.intrinsicSize.height
        // fillMaxWidth minus 32dp on each side fixes the width, and aspectRatio derives the height
        // from it. For example, a 600 by 400 image gives a ratio of 1.5, so a 296dp-wide slot is
        // about 197dp tall and the illustration is never stretched.
        Image(
            painter = fgPainter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 32.dp, top = 24.dp, end = 32.dp)
                .aspectRatio(fgImagePainterWidth / fgImagePainterHeight),
        )

        Text(
            text = stringResource(id = ResourceIds2.accountGroupTutorialDescription),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 32.dp, top = 24.dp, end = 32.dp),
            color = ColorPalette.textSecondary(),
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.body
        )

        // Premium users get a button that calls onCreateClicked directly. Other users see a
        // PremiumButton with the same label that calls onPremiumClicked instead.
        if (isPremium) {
            TextStdButton(
                onClick = onCreateClicked,
                modifier = Modifier
                    .width(280.dp)
                    .padding(top = 24.dp),
            ) {
                Text(
                    text = stringResource(id = ResourceIds2.createAccountGroup),
                    color = ColorPalette.white(),
                    style = ThemeAccessor.typography.button
                )
            }
        } else {
            PremiumButton(
                text = stringResource(id = ResourceIds2.createAccountGroup),
                onClick = onPremiumClicked,
                modifier = Modifier.padding(top = 24.dp),
            )
        }
        // The cancel button is shown whatever the premium state is.
        TextWideNormalButton(
            onClick = onCancelClicked,
            modifier = Modifier.padding(top = 8.dp),
        ) {
            Text(
                text = stringResource(id = ResourceIds2.cancel),
                style = ThemeAccessor.typography.button
            )
        }
    }
}

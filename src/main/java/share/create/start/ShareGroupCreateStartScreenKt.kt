/*
 * Renders the start screen for creating a data-sharing group: a headline, an illustration, an
 * explanation and two buttons in a centred, scrollable column. ShareGroupCreateStartRoute only
 * forwards its arguments to ShareGroupCreateStartScreen. That function logs a display event on
 * entry and then lays out the content. The start button calls onStartClick and the wide button
 * calls onCancelClick.
 */
package share.create.start

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContent
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.analytics.AnalyticsCompositionLocal
import app.analytics.share.*
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import ui.component.TextStdButton
import ui.component.TextWideButton

/**
 * データ共有グループ作成開始画面のルート。
 */
@Composable
fun ShareGroupCreateStartRoute(
    modifier: Modifier = Modifier,
    onCancelClick: () -> Unit,
    onStartClick: () -> Unit,
) = ShareGroupCreateStartScreen(
    modifier = modifier,
    onCancelClick = onCancelClick,
    onStartClick = onStartClick,
)

/**
 * データ共有グループ作成開始画面の共通コンテンツ。
 */
@Composable
internal fun ShareGroupCreateStartScreen(
    modifier: Modifier = Modifier,
    onCancelClick: () -> Unit = {},
    onStartClick: () -> Unit = {},
) {
    val analyticsService = AnalyticsCompositionLocal.current
    // Keyed on Unit, the effect runs when the screen enters composition and not on recompositions,
    // so the display event is logged once per entry.
    LaunchedEffect(Unit) { analyticsService.logAccountShareStartDisplayed() }

    Scaffold(
        backgroundColor = ColorPalette.palette06,
    ) { contentPadding ->
        val columnModifier = modifier
            .padding(contentPadding)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 0x20.dp, vertical = 0x58.dp)
            .windowInsetsPadding(WindowInsets.safeContent)

        // The column modifier applies the scaffold padding, fills and scrolls, then adds 32 dp
        // horizontal and 88 dp vertical padding and the safe-content insets; because these follow
        // verticalScroll, they scroll with the content.
        Column(
            modifier = columnModifier,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(app.res.R.string.content_label_share_group_create_start_1),
                style = ThemeAccessor.typography.headline,
            )

            // 0x10 gives 16 dp here; the later spacers give 16, 40 and 8 dp.
            Spacer(modifier = Modifier.size(0x10.dp))

            // FillWidth scales the image to the column width while keeping its aspect ratio.
            Image(
                painter = painterResource(id = app.res.R.drawable.image_share_group_create_start),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )

            Spacer(modifier = Modifier.size(0x10.dp))

            Text(
                text = stringResource(app.res.R.string.content_label_share_group_create_start_2),
                style = ThemeAccessor.typography.body,
            )

            Spacer(modifier = Modifier.size(0x28.dp))

            // The start button has a fixed width of 0x118, which is 280 dp.
            TextStdButton(
                onClick = onStartClick,
                modifier = Modifier.width(0x118.dp),
                content = ShareGroupCreateStartComposables.textStdButtonLambda,
            )

            Spacer(modifier = Modifier.size(8.dp))

            TextWideButton(
                onClick = onCancelClick,
                content = ShareGroupCreateStartComposables.textWideButtonLambda,
            )
        }
    }
}

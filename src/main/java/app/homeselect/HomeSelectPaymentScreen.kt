/*
 * Shows a screen that lists payment categories from a view model's state, with an optional
 * dining-out entry above them. The stateful entry point collects the view model's state with
 * lifecycle awareness. It passes that state, and the host activity's finish as the back action, to
 * a stateless overload that lays out a scaffold with a top bar and a lazy list. Every row goes
 * through one shared row layout; the model overload first turns a category's icon name, color
 * string and nullable name into the resource id, color and text it needs. Row clicks report an id
 * upward: 0L for dining out, remoteId for categories.
 */
package app.homeselect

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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.draw.drawBehind
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import res.DrawableIds
import res.StringIds
import app.storage.UiUtils
import theme.AppTheme
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.data.model.CategoryModel

@Composable
internal fun HomeSelectPaymentScreen(
    viewModel: HomeSelectPaymentViewModel = viewModel(factory = HomeSelectPaymentViewModel.factory),
    onCategoryClick: (categoryId: Long) -> Unit,
) {
    // The `as` cast throws ClassCastException unless the composition's LocalContext is itself an
    // Activity, so this overload must be hosted directly in an activity.
    val activity = LocalContext.current as Activity
    // Collection pauses while the lifecycle is below STARTED, and the delegated read recomposes
    // the screen whenever a new state is emitted.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Back closes the whole activity through finish rather than popping any in-app navigation.
    HomeSelectPaymentScreen(
        uiState = uiState,
        onBackClick = activity::finish,
        onCategoryClick = onCategoryClick,
    )
}

/**
 * Takes only plain state and callbacks, so it does not depend on a view model or an Activity
 * context.
 */
@Composable
fun HomeSelectPaymentScreen(
    uiState: HomeSelectPaymentUiState,
    onBackClick: () -> Unit,
    onCategoryClick: (categoryId: Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The top bar consumes the top and horizontal system-bar insets, and the list consumes the
    // horizontal and bottom ones, so each side is applied once. The list's start and end come from
    // the inset resolved for the current layout direction. Its bottom is 48dp plus the bottom
    // inset, for example 48 + 24 = 72dp above a 24dp navigation bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = if (uiState.isShowDiningOut) stringResource(id = StringIds.title_with_dining_out) else stringResource(StringIds.title_default)) },
                modifier = Modifier.windowInsetsPadding(
                    insets = WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
                ),
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        HomeSelectPaymentComposables.BackIcon()
                    }
                },
                backgroundColor = ColorPalette.getPalette06(),
                elevation = 0.dp,
            )
        }) { innerPadding ->
        LazyColumn(
            modifier = modifier
                .padding(paddingValues = innerPadding)
                .fillMaxSize(),
            contentPadding = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom).asPaddingValues()
                .let { contentWindowInsets ->
                    PaddingValues(
                        start = contentWindowInsets.calculateStartPadding(LocalLayoutDirection.current),
                        top = 16.dp,
                        end = contentWindowInsets.calculateEndPadding(LocalLayoutDirection.current),
                        bottom = 48.dp + contentWindowInsets.calculateBottomPadding(),
                    )
                },
            content = {
                if (uiState.isShowDiningOut) {
                    // The header, label, dining-out row and spacers form one lazy item, so they
                    // scroll and recycle as a unit; its click sends the fixed id 0L instead of a
                    // remoteId.
                    item(
                        content = {
                            Text(
                                text = stringResource(id = StringIds.dining_out_header),
                                modifier = Modifier.padding(horizontal = 16.dp),
                                style = ThemeAccessor.typography.sectionTitle,
                            )

                            Spacer(modifier = Modifier.height(height = 8.dp))

                            CategoryListItem(
                                drawableId = DrawableIds.ic_dining_out,
                                color = AppTheme.getPaletteLight().getDiningOut(),
                                text = stringResource(id = StringIds.dining_out_label),
                                onClick = {
                                    onCategoryClick(0L)
                                },
                            )

                            Spacer(modifier = Modifier.height(height = 24.dp))
                        },
                    )
                }

                item(content = HomeSelectPaymentComposables.itemLambda)

                items(
                    items = uiState.categories,
                    itemContent = { category ->
                        CategoryListItem(category = category, onClick = { onCategoryClick(category.remoteId) })
                    },
                )
            },
        )
    }
}

/**
 * Resolves the icon by the category's image name through UiUtils and parses its color string into
 * an ARGB int wrapped in Color; a null name becomes an empty label.
 */
@Composable
private fun CategoryListItem(
    category: CategoryModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    CategoryListItem(
        drawableId = UiUtils.getCategoryIconRes(context = LocalContext.current, iconName = category.image),
        color = Color(UiUtils.toColorInt(colorString = category.color)),
        text = category.name ?: "",
        onClick = onClick,
        modifier = modifier,
    )
}

@Composable
private fun CategoryListItem(
    drawableId: Int,
    color: Color,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters here. Clickable comes before the horizontal padding, so touches and
    // the ripple cover the full row width. drawBehind comes after the padding, so the divider is
    // drawn in the padded bounds: it starts 16 + 40 = 56dp from the left edge and stops 16dp
    // before the right edge.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp)
            .drawBehind(
                onDraw = {
                    // Bottom divider, indented past the leading icon
                    drawLine(
                        color = ColorPalette.getDividerColor(),
                        start = Offset(40.dp.toPx(), size.height),
                        end = Offset(size.width, size.height),
                        strokeWidth = 0.5.dp.toPx(),
                    )
                },
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription leaves the icon out of accessibility output, so the row is
        // announced by its text alone.
        Icon(
            painter = painterResource(id = drawableId),
            contentDescription = null,
            modifier = Modifier.size(size = 24.dp),
            tint = color,
        )

        // The 24dp icon plus this 16dp gap make up the 40dp divider indent, so the divider lines
        // up with the start of the text.
        Spacer(modifier = Modifier.width(width = 16.dp))

        // Weight 1f gives the text all remaining width, which pushes the trailing arrow to the end
        // edge however short the label is.
        Text(
            text = text,
            modifier = Modifier.weight(weight = 1f),
            color = ColorPalette.getItemTextColor(),
            style = ThemeAccessor.typography.body,
        )

        // Keeps at least 16dp between a long label and the arrow.
        Spacer(modifier = Modifier.width(width = 16.dp))

        // No size modifier is set, so the arrow takes its drawable's intrinsic size, unlike the
        // fixed 24dp leading icon.
        Icon(
            painter = painterResource(id = DrawableIds.ic_list_arrow),
            contentDescription = null,
            tint = ColorPalette.getArrowColor(),
        )
    }
}

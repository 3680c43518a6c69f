/*
 * Keeps composable content blocks as values of one object, so the same lambda instance can be
 * passed to title, list-item and button slots each time the screen is built, rather than a new one
 * being created. Each public val only calls a private composable that draws an icon, a label or a
 * list item. The receiver types match where each block goes: LazyItemScope for list rows and
 * RowScope for button content. The two private vals at the end render the whole
 * ScanSnapDevicesScreen with fixed inputs and empty callbacks.
 */
package net.obsavan.android.ui.snansnap.devices

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.res.IdIds
import app.res.ResourceIds2
import app.theme.ThemeAccessor

object ScanSnapDevicesScreenSingletons {
    val titleLambda: @Composable () -> Unit = {
        TitleContent()
    }

    @Composable
    private fun TitleContent() {
        // With a null content description, accessibility services treat the icon as decorative and
        // do not announce it.
        Icon(
            painter = painterResource(IdIds.title_icon),
            contentDescription = null,
            tint = Color.a(),
        )
    }

    /**
     * The first and second items draw the same header through showDeviceListHeaderItem, so a
     * change to that function affects both rows.
     */
    val firstItemLambda: @Composable LazyItemScope.() -> Unit = {
            FirstItemContent()
    }

    @Composable
    private fun LazyItemScope.FirstItemContent() {
        showDeviceListHeaderItem()
    }

    val secondItemLambda: @Composable LazyItemScope.() -> Unit = {
            SecondItemContent()
    }

    @Composable
    private fun LazyItemScope.SecondItemContent() {
        showDeviceListHeaderItem()
    }

    /**
     * The third item differs from the first two and draws the search description instead of the
     * header.
     */
    val thirdItemLambda: @Composable LazyItemScope.() -> Unit = {
        ThirdItemContent()
    }

    @Composable
    private fun LazyItemScope.ThirdItemContent() {
        showSearchDescriptionItem()
    }

    val textStdButtonLambda: @Composable RowScope.() -> Unit = {
        TextStdButtonContent()
    }

    @Composable
    private fun RowScope.TextStdButtonContent() {
        // This label uses the same font_style_text_md style as the fixed button, so the two
        // buttons match in text size.
        Text(stringResource(ResourceIds2.text_std_button_label), style = ThemeAccessor.typography().font_style_text_md())
    }

    val textWideNormalButtonLambda: @Composable RowScope.() -> Unit = {
        WideNormalButtonContent()
    }

    @Composable
    private fun RowScope.WideNormalButtonContent() {
        // The wide button uses the thinner font_thin_text_sm style and sets its alignment with
        // TextAlign.a(), unlike the other two button labels.
        Text(
            stringResource(ResourceIds2.wide_normal_button_label),
            textAlign = TextAlign.a(),
            style = ThemeAccessor.typography().font_thin_text_sm(),
        )
    }

    val fixedStdButtonLambda: @Composable RowScope.() -> Unit = {
        FixedStdButtonContent()
    }

    @Composable
    private fun RowScope.FixedStdButtonContent() {
        Text(stringResource(ResourceIds2.fixed_std_button_label), style = ThemeAccessor.typography().font_style_text_md())
    }

    // Sample screen with two found devices and the second one selected
    private val deviceListLambda: @Composable () -> Unit = {
        DeviceListContent()
    }

    @Composable
    private fun DeviceListContent() {
        // The scan state is NONE and the refresh button is hidden, so this sample shows an idle
        // list. Every callback is an empty lambda, so taps and size or offset reports change
        // nothing.
        ScanSnapDevicesScreen(
            scanState = ScanSnapDevicesViewModel.ScanState.NONE,
            deviceList = listOf("iX1300-CJNA001812", "iX1300-CJNA001813"),
            selectedDevicePositionIndex = 1,
            errorMessage = null,
            showRefreshButton = false,
            onSelectedDeviceChanged = {},
            onPressedDoneButton = {},
            onTextStdButtonModifierChanged = {},
            onTextStdButtonEnabledChanged = {},
            onTextStdButtonExpectedWidthChanged = {},
            onTextWideNormalButtonModifierChanged = {},
            onTextWideNormalButtonEnabledChanged = {},
            onTextWideNormalButtonHorizontalOffsetChanged = {},
            onTextWideNormalButtonRemovesVisibleSpaceFromTextChanged = {},
        )
    }

    // Sample screen with no devices found
    private val scanStateLambda: @Composable () -> Unit = {
        ScanStateContent()
    }

    @Composable
    private fun ScanStateContent() {
        // This differs from the two-device sample only in the empty list and selection index 0.
        // With no entries, no row can match that index.
        ScanSnapDevicesScreen(
            scanState = ScanSnapDevicesViewModel.ScanState.NONE,
            deviceList = emptyList(),
            selectedDevicePositionIndex = 0,
            errorMessage = null,
            showRefreshButton = false,
            onSelectedDeviceChanged = {},
            onPressedDoneButton = {},
            onTextStdButtonModifierChanged = {},
            onTextStdButtonEnabledChanged = {},
            onTextStdButtonExpectedWidthChanged = {},
            onTextWideNormalButtonModifierChanged = {},
            onTextWideNormalButtonEnabledChanged = {},
            onTextWideNormalButtonHorizontalOffsetChanged = {},
            onTextWideNormalButtonRemovesVisibleSpaceFromTextChanged = {},
        )
    }
}

/*
 * Renders the screen for finding ScanSnap scanners and scanning receipts with them.
 * ScanSnapDevicesScreenRoute collects the view model's state flows and keeps the chosen device
 * index. It passes plain values and callbacks to the stateless ScanSnapDevicesScreen. That screen
 * shows either the device list or an empty search prompt, then lays a spinner or dialog over it,
 * chosen from the current scan state. Finishing or cancelling a scan leaves the screen only when
 * the activity-level view model already holds at least one receipt.
 */
package net.obsavan.android.ui.snansnap.devices

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ui.component.FixedStdButton
import ui.component.TextStdButton
import components.TextWideNormalButton
import ui.component.ZaimTopBar
import app.ui.scanning.InputPasswordDialog
import app.ui.scanning.showMessageDialog
import app.ui.scanning.showScannedDialog
import app.ui.scanning.ScanningDialog
import net.obsavan.android.R
import net.obsavan.android.ui.snansnap.ReceiptScanViewModel
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun ScanSnapDevicesScreenRoute(
    activityViewModel: ReceiptScanViewModel,
    viewModel: ScanSnapDevicesViewModel,
    onBackIconClicked: () -> Unit,
    onHelpIconClicked: () -> Unit,
    onReceiptsGotten: () -> Unit,
) {
    // Each collectAsState subscribes to its flow, so every emission recomposes the route and
    // pushes new values down to ScanSnapDevicesScreen.
    val scanState by viewModel.scanState.collectAsState()
    val devices by viewModel.devices.collectAsState()
    // The canScan flow becomes isScanning here. Only the scanned dialog reads it.
    val isScanning by viewModel.canScan.collectAsState()
    // The selection lives only in composition and starts at 0, so the first device is highlighted
    // before any tap. Plain remember keeps it across recompositions but not across configuration
    // changes.
    var selectedIndex by remember { mutableStateOf(0) }
    // The errorMessage flow feeds the password parameter. A null value means no message dialog;
    // any text is shown in one when no other overlay applies.
    val password by viewModel.errorMessage.collectAsState()

    // Device names are rebuilt from the device list on every recomposition by calling
    // getDeviceName on each entry. Indices therefore match the view model's device order, which
    // startScan relies on.
    ScanSnapDevicesScreen(
        scanState = scanState,
        deviceNames = devices.map { it.getDeviceName() },
        selectedIndex = selectedIndex,
        password = password,
        isScanning = isScanning,
        onBackIconClicked = onBackIconClicked,
        onHelpIconClicked = onHelpIconClicked,
        onSearchScannerClicked = {
            viewModel.searchDevices()
        },
        onDeviceClicked = {
            selectedIndex = it
        },
        onScanReceiptsClicked = {
            viewModel.startScan(selectedIndex)
        },
        onPasswordInputted = {
            viewModel.startScan(selectedIndex, it)
        },
        onContinueScanClicked = {
            viewModel.disconnectDevice()
        },
        onFinishScanClicked = {
            viewModel.finishScan()
            if (activityViewModel.receipts.value.isNotEmpty()) {
                // The receipts value is read at click time, right after finishScan. Navigation
                // happens only if that list is non-empty, so finishing with nothing scanned keeps
                // the user on this screen.
                onReceiptsGotten()
            }
        },
        onAlertCancelClicked = {
            viewModel.clearError()
            viewModel.cancelScan()
            viewModel.finishScan()
            if (activityViewModel.receipts.value.isNotEmpty()) {
                // On this path the error is cleared before the scan is cancelled and finished. The
                // receipts check then runs the same way as on the finish button.
                onReceiptsGotten()
            }
        },
    )
}

/**
 * This composable is stateless: every value arrives as a parameter and every action goes back out
 * through a callback, so it can be previewed or tested without a view model.
 */
@Composable
fun ScanSnapDevicesScreen(
    scanState: ScanSnapDevicesViewModel.ScanState,
    deviceNames: List<String>,
    selectedIndex: Int,
    password: String?,
    isScanning: Boolean,
    onBackIconClicked: () -> Unit,
    onHelpIconClicked: () -> Unit,
    onSearchScannerClicked: () -> Unit,
    onDeviceClicked: (Int) -> Unit,
    onScanReceiptsClicked: () -> Unit,
    onPasswordInputted: (String) -> Unit,
    onContinueScanClicked: () -> Unit,
    onFinishScanClicked: () -> Unit,
    onAlertCancelClicked: () -> Unit,
) {
    Scaffold(
        topBar = {
            ZaimTopBar(
                title = stringResource(R.string.scansnap_devices_title),
                onBackIconClicked = onBackIconClicked,
                actions = {
                    IconButton(onClick = onHelpIconClicked) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_10_info_24vp),
                            modifier = Modifier.size(24.dp),
                            contentDescription = null,
                        )
                    }
                },
            )
        },
        backgroundColor = Color.White,
        content = { paddingValues ->
            Box(
                Modifier
                    .fillMaxSize()
                    .background(ColorPalette.getPalette15())
                    .padding(paddingValues),
                contentAlignment = Alignment.TopCenter,
            ) {
                // An empty name list shows the search prompt; any entries show the list with the
                // scan button.
                if (deviceNames.isNotEmpty()) {
                    DevicesScreen(
                        deviceNames,
                        selectedIndex,
                        onDeviceClicked,
                        onSearchScannerClicked,
                        onScanReceiptsClicked,
                    )
                } else {
                    EmptyScreen(onSearchScannerClicked)
                }

                // The overlay comes after the base content inside the Box, so it draws on top.
                // This when picks at most one overlay per composition.
                when (scanState) {
                    // While searching, only a centered spinner is shown and no dialog.
                    ScanSnapDevicesViewModel.ScanState.SEARCHING ->
                        CircularProgressIndicator(
                            Modifier.align(Alignment.Center),
                        )
                    // Submitting a password calls startScan again with the same index plus the
                    // password. Cancelling takes the same cleanup path as dismissing an error.
                    ScanSnapDevicesViewModel.ScanState.INPUT_PASSWORD ->
                        InputPasswordDialog(
                            onPasswordInputted,
                            onAlertCancelClicked,
                        )
                    ScanSnapDevicesViewModel.ScanState.SCANNING -> ScanningDialog(onFinishScanClicked)
                    // The scanned dialog gets continue and finish callbacks plus the canScan
                    // value, so it can reflect whether another scan is possible.
                    ScanSnapDevicesViewModel.ScanState.SCANNED ->
                        showScannedDialog(
                            onContinueScanClicked,
                            onFinishScanClicked,
                            isScanning,
                        )
                    else -> {
                        // For every other scan state, a dialog appears only when the errorMessage
                        // value is not null. A null value shows nothing over the base content.
                        when (password) {
                            null -> {}
                            else ->
                                showMessageDialog(
                                    password,
                                    onAlertCancelClicked,
                                )
                        }
                    }
                }
            }
        },
    )
}

@Composable
private fun DevicesScreen(
    deviceNames: List<String>,
    selectedIndex: Int,
    onDeviceClicked: (Int) -> Unit,
    onSearchScannerClicked: () -> Unit,
    onScanReceiptsClicked: () -> Unit,
) {
    // The column splits the height between the scrolling list and the fixed scan button below it.
    Column(
        Modifier.fillMaxSize(),
    ) {
        // weight(1f) gives the list all height left after the button is measured, so the button
        // stays pinned at the bottom. That is also why the bottom padding here is 0.
        LazyColumn(
            Modifier
                .padding(PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp))
                .weight(1f),
            contentPadding = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal).asPaddingValues(),
        ) {
            // The header, the device rows and the search-again link share one lazy list, so they
            // scroll together.
            item {
                DeviceListHeaderItem()
            }

            // A row is highlighted only when its index equals selectedIndex. An index outside the
            // list highlights no row.
            itemsIndexed(deviceNames) { index, name ->
                DeviceItem(
                    name = name,
                    selected = index == selectedIndex,
                    onClick = { onDeviceClicked(index) },
                )
            }

            item {
                SearchScannersAgainItem(onSearchScannerClicked)
            }
        }

        ScanReceiptsButton(onScanReceiptsClicked)
    }
}

@Composable
private fun DeviceItem(name: String, selected: Boolean, onClick: () -> Unit) {
    // Selection is shown in three places. The border goes from 1dp in palette20 to 2dp in the
    // theme primary color, and the label switches to the default body color.
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        shape = RoundedCornerShape(10.dp),
        border = BorderStroke(
            width = (if (selected) 2 else 1).dp,
            color = if (selected) {
                ThemeAccessor.colors.primary
            } else {
                ColorPalette.palette20
            },
        ),
        contentPadding = PaddingValues(16.dp),
    ) {
        Text(
            text = name,
            style = if (selected) {
                ThemeAccessor.typography.bodyStd
            } else {
                ThemeAccessor.typography.bodyStd.copy(
                    color = ColorPalette.palette11,
                )
            },
        )
    }
}

@Composable
private fun DeviceListHeaderItem() {
    Text(
        text = stringResource(R.string.scansnap_devices_header),
        modifier = Modifier.padding(bottom = 8.dp),
        style = ThemeAccessor.typography.bodyStd.copy(
            color = ColorPalette.palette11,
        ),
    )
}

@Composable
private fun ScanReceiptsButton(onScanReceiptsClicked: () -> Unit) {
    // Horizontal and bottom system-bar insets are padded here, so the full-width button sits clear
    // of the navigation bar.
    FixedStdButton(
        onClick = { onScanReceiptsClicked() },
        modifier = Modifier
            .fillMaxWidth()
            .windowInsetsPadding(
                WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom),
            ),
    ) {
        Text(
            text = stringResource(R.string.scansnap_scan_receipts),
            modifier = Modifier.padding(16.dp),
            style = ThemeAccessor.typography.bodyStd.copy(
                color = ColorPalette.palette02,
            ),
        )
    }
}

@Composable
private fun EmptyScreen(onSearchScannerClicked: () -> Unit) {
    // Image, description and search button sit in a lazy list with 16dp padding on all sides, so
    // the content can scroll on short screens.
    LazyColumn(Modifier.padding(PaddingValues(16.dp))) {
        item {
            Image(
                painter = painterResource(id = R.drawable.img_scansnap),
                modifier = Modifier.fillMaxWidth(),
                contentDescription = null,
            )
        }

        item {
            SearchDescriptionItem()
        }

        item {
            SearchScannersItem(onSearchScannerClicked)
        }
    }
}

@Composable
private fun SearchDescriptionItem() {
    // The 48dp top and 64dp bottom padding space the description between the image above and the
    // search button below.
    Text(
        text = stringResource(R.string.scansnap_search_description),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 48.dp, bottom = 64.dp),
        textAlign = TextAlign.Center,
        style = ThemeAccessor.typography.captionStd.copy(
            color = ColorPalette.palette11,
        ),
    )
}

@Composable
private fun SearchScannersAgainItem(onSearchScannerClicked: () -> Unit) {
    // The top padding of 8dp separates this link from the last device row. The Box centers the
    // button across the full width.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        TextWideNormalButton(
            onClick = onSearchScannerClicked,
        ) {
            Text(
                text = stringResource(R.string.scansnap_search_scanners_again),
                style = ThemeAccessor.typography.labelStd,
            )
        }
    }
}

@Composable
private fun SearchScannersItem(onSearchScannerClicked: () -> Unit) {
    // The Box centers the search button horizontally in its list item.
    Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        TextStdButton(
            onClick = onSearchScannerClicked,
        ) {
            // The scanner icon comes before the label, and the label's start padding of 8dp keeps
            // a gap between them inside the button.
            Image(
                painter = painterResource(id = R.drawable.ic_32_scanner),
                modifier = Modifier.size(24.dp),
                contentDescription = null,
            )
            Text(
                text = stringResource(R.string.scansnap_search_scanners),
                modifier = Modifier.padding(start = 8.dp),
                style = ThemeAccessor.typography.bodyStd,
            )
        }
    }
}

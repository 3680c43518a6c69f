/*
 * Shows the scanned receipts as a clickable list and guards leaving it with a discard warning. The
 * route collects the receipt list from the shared ReceiptScanViewModel and the dialog flag from
 * LoadingViewModel.loading, then passes both, with callbacks, to the stateless
 * ScanSnapReceiptsScreen. That screen builds the top bar and the list, and it adds
 * DiscardedWarningDialog while the flag is true. The system back press and the top-bar back icon
 * both call show() rather than leaving. Only the dialog's close action clears the receipts and
 * pops the back stack, while its cancel action calls hide().
 */
package app.loading

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.res.R
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import app.ui.scanning.DiscardedWarningDialog
import jp.co.torvora.receipt.data.ReceiptInfo
import net.obsavan.android.ui.snansnap.ReceiptScanViewModel
import ui.component.ZaimTopBar

/**
 * レシートの一覧画面。
 */
@Composable
fun ScanSnapReceiptsScreenRoute(
    activityViewModel: ReceiptScanViewModel,
    loadingViewModel: LoadingViewModel = viewModel(factory = LoadingViewModel.factory),
    onPopBackStack: () -> Unit,
    onHelpIconClicked: () -> Unit,
    onReceiptItemClicked: (receiptInfo: ReceiptInfo) -> Unit,
) {
    val receipts by activityViewModel.receipts.collectAsState()
    // The loading flow serves as the dialog's visibility flag, and ReceiptsContent composes
    // DiscardedWarningDialog only while it is true.
    val showDiscardedWarning by loadingViewModel.loading.collectAsState()

    // 戻る操作では破棄確認ダイアログを表示する
    BackHandler {
        // Calls show() instead of popping the screen, and the top-bar back icon is wired to the
        // same call through onHelpOpened.
        onScreenStart(loadingViewModel)
    }
    ScanSnapReceiptsScreen(
        receipts = receipts,
        showDiscardedWarning = showDiscardedWarning,
        onBackIconClicked = { onHelpOpened(loadingViewModel) },
        onHelpIconClicked = onHelpIconClicked,
        onReceiptItemClicked = { index, receiptInfo -> onReceiptSelected(
                                    activityViewModel,
                                    onReceiptItemClicked,
                                    index,
                                    receiptInfo) },
        onCancelClicked = { clearSelection(loadingViewModel) },
        onCloseClicked = { refreshReceipts(loadingViewModel, activityViewModel, onPopBackStack) },
    )
}

private fun onScreenStart(loadingViewModel: LoadingViewModel) {
    loadingViewModel.show()
}

private fun onHelpOpened(
    loadingViewModel: LoadingViewModel
) {
    loadingViewModel.show()
}

private fun onReceiptSelected(
    activityViewModel: ReceiptScanViewModel,
    onReceiptItemClicked: (receiptInfo: ReceiptInfo) -> Unit,
    index: Int,
    receiptInfo: ReceiptInfo
) {
    // The index is stored on the shared activity view model before the callback runs, so it is
    // already set when the callback acts on the chosen receipt.
    activityViewModel.selectedIndex = index
    onReceiptItemClicked(receiptInfo)
}

private fun clearSelection(
    loadingViewModel: LoadingViewModel
) {
    loadingViewModel.hide()
}

private fun refreshReceipts(
    loadingViewModel: LoadingViewModel,
    activityViewModel: ReceiptScanViewModel,
    onPopBackStack: () -> Unit
) {
    // The dialog flag is reset first, then the scanned receipts are dropped, and only then does
    // the screen leave. Within this screen, receipts are discarded only through this path, not by
    // back or cancel.
    loadingViewModel.hide()
    activityViewModel.clearReceipts()
    onPopBackStack()
}

@Composable
fun ScanSnapReceiptsScreen(
    receipts: List<ReceiptScanViewModel.ReceiptInfoEx>,
    showDiscardedWarning: Boolean,
    onBackIconClicked: () -> Unit,
    onHelpIconClicked: () -> Unit,
    onReceiptItemClicked: (index: Int, receiptInfo: ReceiptInfo) -> Unit,
    onCancelClicked: () -> Unit,
    onCloseClicked: () -> Unit
) {
    // The Scaffold's paddingValues reserve room for the top bar and are forwarded to the list so
    // rows are not laid out under it.
    Scaffold(
        topBar = { ReceiptsTopBar(onBackIconClicked, onHelpIconClicked) },
        backgroundColor = Color.White,
    ) { paddingValues ->
        ReceiptsContent(
            receipts,
            onReceiptItemClicked,
            showDiscardedWarning,
            onCloseClicked,
            onCancelClicked,
            paddingValues
        )
    }
}

@Composable
private fun ReceiptsTopBar(
    onBackIconClicked: () -> Unit,
    onHelpIconClicked: () -> Unit,
) {
    ZaimTopBar(
        title = stringResource(R.string.receipts_title),
        onBackIconClicked = onBackIconClicked,
        actions = {
            IconButton(
                onClick = onHelpIconClicked,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.help),
                    contentDescription = null,
                )
            }
        }
    )
}

@Composable
private fun ReceiptsContent(
    receipts: List<ReceiptScanViewModel.ReceiptInfoEx>,
    onReceiptItemClicked: (index: Int,receiptInfo: ReceiptInfo) -> Unit,
    showDiscardedWarning: Boolean,
    onCloseClicked: () -> Unit,
    onCancelClicked: () -> Unit,
    paddingValues: PaddingValues,
) {
    // background comes before padding, so the list color also fills the area under the Scaffold
    // padding. contentPadding adds only the horizontal safe-drawing insets, which keeps rows clear
    // of side cutouts.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(ColorPalette.listBackground())
            .padding(paddingValues),
        contentPadding = WindowInsets.safeDrawing
            .only(WindowInsetsSides.Horizontal)
            .asPaddingValues()
    ) {
        receiptItems(receipts, onReceiptItemClicked)
    }

    // The dialog is composed beside the list rather than as a list item, so it does not depend on
    // scroll position.
    if (showDiscardedWarning) {
        DiscardedWarningDialog(onCloseClicked = onCloseClicked, onCancelClicked = onCancelClicked)
    }
}

private fun LazyListScope.receiptItems(
    receipts: List<ReceiptScanViewModel.ReceiptInfoEx>,
    onReceiptItemClicked: (index: Int, receiptInfo: ReceiptInfo) -> Unit
) {
    // Each receipt adds two lazy items, its row and then a divider, so three receipts give six
    // items, with a divider after the last row too. An empty list adds none. The index passed on
    // is the position in receipts, not in the lazy list: the second receipt reports 1 although its
    // row is lazy item 2.
    receipts.forEachIndexed { index, presetItem ->
        item {
            ReceiptItem(index, presetItem, onReceiptItemClicked)
        }
        item { Divider(color = ColorPalette.dividerColor()) }
    }
}

@Composable
fun ReceiptItem(
    index: Int,
    receipt: ReceiptScanViewModel.ReceiptInfoEx,
    onReceiptItemClicked: (index: Int,receiptInfo: ReceiptInfo) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onReceiptItemClicked(index, receipt.receiptInfo) }
            .padding(
                vertical = 12.dp,
                horizontal = 16.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the text column all the width left after the 8.dp spacer and the 24.dp
        // chevron, so long text cannot push the icon off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = receipt.dateString,
                style = ThemeAccessor.typography.bodyStd.copy(color = ColorPalette.listTitleText()),
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = if (receipt.receiptInfo.items != null && receipt.receiptInfo.items.isNotEmpty()) ("${receipt.receiptInfo.items[0].name} (¥${receipt.receiptInfo.items[0].price})")
                        else stringResource(R.string.no_items),
                style = ThemeAccessor.typography.captionStd.copy(color = ColorPalette.listSubtitleText()),
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        // The chevron is centered vertically, overriding the Row's top alignment, while the text
        // column stays at the top.
        Icon(
            painter = painterResource(id = R.drawable.chevron_right),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.CenterVertically),
            tint = ColorPalette.chevronTint()
        )
    }
}

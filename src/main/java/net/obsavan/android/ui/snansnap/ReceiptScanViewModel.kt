package net.obsavan.android.ui.snansnap

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.permission.ReceiptImageCache
import com.velralio.pfu.mobile.device.SSDevicePageInfo
import jp.co.torvora.receipt.data.ReceiptImage
import jp.co.torvora.receipt.data.ReceiptInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Activity-scoped state of the scan screens: the receipts scanned in this session (one per page
 * the scanner delivers) and the one the user picked in the list. Each page image is moved into the
 * scan-snap receipt image cache under its own id.
 */
class ReceiptScanViewModel(application: Application) : AndroidViewModel(application) {

    /** A scanned receipt: its receipt info, the date shown in the list and the id of its image. */
    data class ReceiptInfoEx(
        val receiptInfo: ReceiptInfo,
        val dateString: String,
        val imageId: String,
    )

    private val imageCache = ReceiptImageCache(application)

    private val _receipts = MutableStateFlow(emptyList<ReceiptInfoEx>())
    val receipts: StateFlow<List<ReceiptInfoEx>> = _receipts.asStateFlow()

    /** Position in [receipts] of the receipt the user opened. */
    var selectedIndex: Int = 0

    /**
     * A page the scanner saved (SSDeviceDidScanPage): its front image goes into the image cache and
     * a receipt for it joins the list. The page carries no recognised text, so the receipt info
     * stays empty and the list shows the scan time.
     */
    fun addScannedPage(pageInfo: SSDevicePageInfo) = viewModelScope.launch {
        val receipt = withContext(Dispatchers.IO) {
            val file = File(pageInfo.filePathFront)
            val image = ReceiptImage().apply { addImage(file.readBytes()) }
            val imageId = imageCache.saveImagesWithNewId(image)
            file.delete()
            val receiptInfo = ReceiptInfo()
            val dateString = receiptInfo.getDateString(0).ifEmpty {
                SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date())
            }
            ReceiptInfoEx(receiptInfo, dateString, imageId)
        }
        _receipts.update { it + receipt }
    }

    /** Discards the scanned receipts and their cached images. */
    fun clearReceipts() {
        val discarded = _receipts.value
        _receipts.value = emptyList()
        selectedIndex = 0
        viewModelScope.launch {
            discarded.forEach { imageCache.deleteByPrefix(it.imageId) }
        }
    }
}

/*
 * The activity registers one local-broadcast receiver in onCreate and removes it in onDestroy, so
 * scanner notifications outside that span go unhandled. The receiver turns each notification into
 * a call on one of two view models: connection and scan-progress notifications go to the devices
 * view model, and each scanned page goes to the receipt view model. Both compose screens share
 * that receipt view model. Which screen is shown is a saved boolean that the screens' callbacks
 * flip, so it survives recreation.
 */
package net.obsavan.android.ui.snansnap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.loading.ScanSnapReceiptsScreenRoute
import app.res.ResourceIds2
import app.theme.ZaimTheme
import com.velralio.pfu.mobile.device.SSDeviceConnectionError
import com.velralio.pfu.mobile.device.SSDevicePageInfo
import net.obsavan.android.R
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.ui.snansnap.devices.ScanSnapDevicesScreenRoute
import net.obsavan.android.ui.snansnap.devices.ScanSnapDevicesViewModel

/**
 * Hosts the scan screens: the scanner list (search, connect, scan) and, once pages were scanned,
 * the list of scanned receipts. The scanner SDK reports through local broadcasts; they are passed
 * on to the view models while the activity exists.
 */
class ScanSnapActivity : ComponentActivity() {

    /**
     * The receiver matches intent.action against these strings exactly. The two names ending in
     * .data are extra keys, not actions.
     */
    companion object {
        private const val NOTIFY = "com.velralio.pfu.mobile.device.notify."
        private const val LIST_OF_DEVICE_DID_CHANGE = NOTIFY + "PfuListOfDeviceDidChange.msg"
        private const val DEVICE_DID_CONNECT = NOTIFY + "PfuDeviceDidConnect.msg"
        private const val DEVICE_FAIL_TO_CONNECT = NOTIFY + "PfuDeviceFailToConnect.msg"
        private const val DEVICE_FAIL_TO_CONNECT_DATA = NOTIFY + "PfuDeviceFailToConnect.data"
        private const val DID_SCAN_PAGE = NOTIFY + "SSDeviceDidScanPage.msg"
        private const val DID_SCAN_PAGE_DATA = NOTIFY + "SSDeviceDidScanPage.data"
        private const val DID_FINISH_SCAN = NOTIFY + "SSDeviceDidFinishScan.msg"
        private const val DID_ERROR_DURING_SCAN = NOTIFY + "SSDeviceDidErrorDuringScan.msg"

        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, ScanSnapActivity::class.java)
    }

    /**
     * Activity-scoped, so the scanned receipts outlive configuration changes and both screens read
     * the same list.
     */
    private val receiptScanViewModel: ReceiptScanViewModel by viewModels()
    private val devicesViewModel: ScanSnapDevicesViewModel by viewModels { ScanSnapDevicesViewModel.FACTORY }

    private val deviceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                LIST_OF_DEVICE_DID_CHANGE -> devicesViewModel.refreshDevices()
                DEVICE_DID_CONNECT -> {
                    // a password typed for this connection is kept for the device's next connection
                    devicesViewModel.savePassword()
                    devicesViewModel.disconnectDevice()
                }
                DEVICE_FAIL_TO_CONNECT -> {
                    // A missing extra gives null; errorCode is then null as well, and the generic
                    // error message below is shown.
                    val error = intent.getSerializableExtra(DEVICE_FAIL_TO_CONNECT_DATA) as SSDeviceConnectionError?
                    when (error?.errorCode) {
                        // The stored password is cleared first, then a new one is requested.
                        SSDeviceConnectionError.WRONG_PASSWORD -> {
                            devicesViewModel.clearPassword()
                            devicesViewModel.requestPassword()
                        }
                        SSDeviceConnectionError.DEVICE_USED ->
                            devicesViewModel.showError(getString(R.string.scansnap_error_device_used))
                        else -> devicesViewModel.showError(getString(ResourceIds2.scanSnapErrorOther))
                    }
                }
                DID_SCAN_PAGE -> {
                    // A page broadcast without its data extra is ignored.
                    val page = intent.getSerializableExtra(DID_SCAN_PAGE_DATA) as SSDevicePageInfo?
                    if (page != null) receiptScanViewModel.addScannedPage(page)
                }
                DID_FINISH_SCAN -> devicesViewModel.completeScan()
                DID_ERROR_DURING_SCAN -> devicesViewModel.showError(getString(ResourceIds2.scanSnapErrorOther))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the six action strings go into the filter; the .data constants are extra keys and
        // are left out.
        val filter = IntentFilter().apply {
            listOf(
                LIST_OF_DEVICE_DID_CHANGE, DEVICE_DID_CONNECT, DEVICE_FAIL_TO_CONNECT,
                DID_SCAN_PAGE, DID_FINISH_SCAN, DID_ERROR_DURING_SCAN,
            ).forEach(::addAction)
        }
        // The receiver stays registered until onDestroy, also while another activity such as the
        // input screen is on top, so scanned pages keep reaching the view model then.
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceReceiver, filter)

        setContent {
            ZaimTheme {
                // Starts on the scanner list; rememberSaveable keeps the choice across recreation.
                var showReceipts by rememberSaveable { mutableStateOf(false) }
                if (!showReceipts) {
                    ScanSnapDevicesScreenRoute(
                        activityViewModel = receiptScanViewModel,
                        viewModel = devicesViewModel,
                        onBackIconClicked = { finish() },
                        // no help page address is in the code
                        onHelpIconClicked = {},
                        onReceiptsGotten = { showReceipts = true },
                    )
                } else {
                    // Going back only flips the flag; the scanned receipts stay in the view model.
                    ScanSnapReceiptsScreenRoute(
                        activityViewModel = receiptScanViewModel,
                        onPopBackStack = { showReceipts = false },
                        onHelpIconClicked = {},
                        // the picked receipt on the input screen in its scanner mode
                        onReceiptItemClicked = { receiptInfo ->
                            startActivity(EditInputActivity.createIntent(this, receiptInfo, "scansnap", ScanSnapActivity::class.java.simpleName))
                        },
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no broadcast reaches the view models once the
        // activity is going away.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceReceiver)
        super.onDestroy()
    }
}

package net.obsavan.android.ui.snansnap

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.permission.ReceiptImageCache
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.history.input.EditInputActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowWifiInfo
import standin.scanner.ScannerPortsLock
import standin.scanner.ScannerStandIn
import java.io.File
import java.nio.channels.FileLock
import java.net.InetAddress
import testsupport.unstickComposeMainDispatcher

@RunWith(RobolectricTestRunner::class)
class ScanSnapActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
    private val standIn = ScannerStandIn("Receipt scanner")
    private lateinit var portsLock: FileLock
    private lateinit var scenario: ActivityScenario<ScanSnapActivity>

    @Before
    fun setUp() {
        unstickComposeMainDispatcher()
        portsLock = ScannerPortsLock.acquire()
        // the phone is on a Wi-Fi network whose address is this machine (as in ScannerScanFlowTest)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        val info: WifiInfo = ShadowWifiInfo.newInstance()
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(wifi).setConnectionInfo(info)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        standIn.start()
        System.setProperty("velralio.scanner.port", standIn.httpPort.toString())
        System.setProperty("velralio.scanner.https", "false")
        scenario = ActivityScenario.launch(ScanSnapActivity.createIntent(app))
    }

    @After
    fun tearDown() {
        scenario.close()
        if (standIn.isRunning) standIn.stop()
        ScannerPortsLock.release(portsLock)
    }

    /**
     * Polls for up to 15 s. Each round idles the main looper and then sleeps 20 ms, so background
     * threads can deliver their results.
     */
    private fun waitForText(text: String) {
        val end = System.currentTimeMillis() + 15_000
        while (runCatching { compose.onNodeWithText(text).assertExists() }.isFailure) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) {
                var state = ""
                scenario.onActivity { state = ViewModelProvider(it)[net.obsavan.android.ui.snansnap.devices.ScanSnapDevicesViewModel::class.java].let { vm -> "${vm.scanState.value} ${vm.errorMessage.value} ${vm.devices.value.map { d -> d.deviceName + "@" + (d as com.velralio.pfu.mobile.device.PFUSSDevice).getIPAddress() }}" } }
                "timed out waiting for \"$text\"; $state requests: ${standIn.requests}" }
            Thread.sleep(20)
        }
    }

    private fun searchAndPickTheScanner() {
        compose.onNodeWithText("Search scanners").performClick()
        waitForText("Receipt scanner")
        // the search runs on for its rounds and the screen closes it (state NONE) 1 s after it
        // began: pick the scanner after that, as a person would
        Thread.sleep(1_500)
        compose.onNodeWithText("Receipt scanner").performClick()
        compose.onNodeWithText("Scan receipts").performClick()
    }

    /**
     * The full path: after the scan, Finish scanning leads to the Receipts list, whose single row
     * shows No items.
     */
    @Test
    fun searchConnectAndScanPutsTheScannedPageInTheReceiptsList() {
        searchAndPickTheScanner()
        waitForText("Finish scanning")
        compose.onNodeWithText("Finish scanning").performClick()

        waitForText("Receipts")
        compose.onNodeWithText("No items").assertExists()
        scenario.onActivity { activity ->
            val viewModel = ViewModelProvider(activity)[ReceiptScanViewModel::class.java]
            val receipts = viewModel.receipts.value
            assertEquals(1, receipts.size)
            // the page image was moved into the scanned-receipt image cache under the receipt's id (the
            // view model's application: the lifecycle library's factory keeps the first test's one)
            val cached = File(viewModel.getApplication<ZaimApplication>().cacheDir, ReceiptImageCache.SCANSNAP_RECEIPT_IMAGE_DIR).listFiles()!!
                .single { it.name.startsWith(ReceiptImageCache.PREFIX_RECEIPT_IMAGE_FILE_NAME + receipts[0].imageId) }
            val bytes = cached.readBytes()
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the cached file holds image bytes.
            assertTrue(bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())
        }
        assertTrue(standIn.requests.contains("GET /api/v2/scan-control/images"))
        // a tap on the receipt opens it on the input screen (the scanner's receipt mode)
        compose.onNodeWithText("No items").performClick()
        scenario.onActivity { assertEquals(EditInputActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
    }

    @Test
    fun aScannerHeldByAnotherDeviceShowsItIsInUse() {
        standIn.setBusy(true)
        searchAndPickTheScanner()
        waitForText("The scanner is used by another device.")
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("The scanner is used by another device.").assertDoesNotExist()
    }

    @Test
    fun aSearchWithNoScannerAnsweringShowsNoScannersFound() {
        standIn.stop()
        compose.onNodeWithText("Search scanners").performClick()
        waitForText("No scanners were found.")
        // the SDK still sends its last search round (three rounds 500 ms apart); a search started
        // before it ends is refused, so the next test waits for it here
        Thread.sleep(1_500)
    }
}

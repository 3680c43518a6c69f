/*
 * Runs the scanner library's search, connect and scan calls against standIn, an HTTP server on
 * this machine. The phone's Wi-Fi address is set to loopback so that the search looks there. setUp
 * takes a lock on the scanner ports and sets up Wi-Fi, the device id and storage. It then starts
 * standIn, points the library at its port over plain HTTP through system properties, and listens
 * for the library's local broadcasts. tearDown undoes these steps and releases the lock. Results
 * arrive as broadcasts, so each step polls with waitFor while draining the main looper. Test
 * methods run in name order.
 */
package com.velralio.pfu.mobile.device

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowWifiInfo
import standin.scanner.ScannerPortsLock
import standin.scanner.ScannerStandIn
import java.io.File
import java.nio.channels.FileLock
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ScannerScanFlowTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIn = ScannerStandIn("Receipt scanner")
    /**
     * The lock is taken in setUp and released in tearDown, so tests that use the scanner ports run
     * one at a time.
     */
    private lateinit var portsLock: FileLock
    /**
     * Holds every broadcast the receiver gets, in arrival order, and received(action) finds the
     * first one of a given kind.
     */
    private val received = mutableListOf<Intent>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            received += intent
        }
    }

    @Before
    fun setUp() {
        portsLock = ScannerPortsLock.acquire()
        // the phone is on a Wi-Fi network whose address is this machine: the SDK searches there
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        val info: WifiInfo = ShadowWifiInfo.newInstance()
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(wifi).setConnectionInfo(info)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // no separate Wi-Fi Network object: the HTTP client opens its connections on the default route
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        standIn.start()
        // standIn's port is known only after start(), so these properties are set after it.
        System.setProperty("velralio.scanner.port", standIn.httpPort.toString())
        System.setProperty("velralio.scanner.https", "false")
        val filter = IntentFilter().apply {
            addAction("com.velralio.pfu.mobile.device.notify.PfuDeviceDidConnect.msg")
            addAction("com.velralio.pfu.mobile.device.notify.PfuDeviceFailToConnect.msg")
            addAction("com.velralio.pfu.mobile.device.notify.SSDeviceDidScanPage.msg")
            addAction("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishScan.msg")
        }
        // The receiver is registered before any test step, so no connect or scan broadcast can be
        // missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter)
    }

    @After
    fun tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        if (standIn.isRunning) standIn.stop()
        ScannerPortsLock.release(portsLock)
    }

    /**
     * Checks the condition every 20 ms and drains the main looper each round so that posted
     * broadcasts are delivered. It fails after 10 seconds, and the failure lists the requests
     * standIn has seen so far to show where the flow stopped.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; requests: ${standIn.requests}" }
            Thread.sleep(20)
        }
    }

    /**
     * All actions share one prefix and suffix, so only the middle name is passed, for example
     * PfuDeviceDidConnect.
     */
    private fun received(action: String) = received.firstOrNull { it.action == "com.velralio.pfu.mobile.device.notify.$action.msg" }

    /** The search the scan screen starts: the device manager of the app's device type (4150). */
    private fun findScanner(): PFUSSDevice {
        val manager = PFUDeviceManager.getDeviceManagerWithType(PFUSSDeviceManager::class.java, 4150, app)
        // a search still sending its rounds answers SSDEVICEERR_SEQUENCE_ERR: search again after it
        var error = 0
        // Each poll starts a new search until one is no longer refused as out of sequence. Any
        // other error code then fails the assertion below.
        waitFor("a search to start") {
            error = manager.searchForDevices(0).errorCode
            error != SSDeviceError.SSDEVICEERR_SEQUENCE_ERR
        }
        assertEquals(0, error)
        // deviceList may be null until the search finds something, so the null-safe check waits
        // for a non-empty list. The first entry is then used.
        waitFor("the stand-in in the device list") { manager.deviceList?.isNotEmpty() == true }
        return manager.deviceList[0] as PFUSSDevice
    }

    @Test
    fun findConnectAndScanDeliversTheScannedPage() {
        val device = findScanner()
        assertEquals("Receipt scanner", device.deviceName)
        assertEquals("scansnap ix2500", device.productID.trim())

        // connect reports 0 straight away, but the connection itself is reported later by
        // broadcast. That broadcast must arrive before a scan session begins.
        assertEquals(0, device.connect().errorCode)
        waitFor("connected") { received("PfuDeviceDidConnect") != null }
        assertEquals(0, device.beginScanSession().errorCode)
        val settings = SSDeviceScanSettings().apply {
            // Pages are saved under filesDir, which the test later checks as the saved file's
            // folder.
            saveFolderPath = app.filesDir.path
            fileFormat = 0
        }
        assertEquals(0, device.scanDocuments(settings).errorCode)
        waitFor("the scanned page") { received("SSDeviceDidFinishScan") != null }

        // The page broadcast carries an SSDevicePageInfo as a serializable extra, and its front
        // path names the saved image.
        val page = received("SSDeviceDidScanPage")!!
            .getSerializableExtra("com.velralio.pfu.mobile.device.notify.SSDeviceDidScanPage.data") as SSDevicePageInfo
        val file = File(page.filePathFront)
        assertEquals(app.filesDir, file.parentFile)
        val bytes = file.readBytes()
        // The file has more than 100 bytes and starts with FF D8, the JPEG start marker, so a real
        // image was written.
        assertTrue(bytes.size > 100 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())
        // standIn's request log shows the image was fetched through its images endpoint.
        assertTrue(standIn.requests.contains("GET /api/v2/scan-control/images"))
    }

    @Test
    fun aScannerHeldByAnotherHostFailsToConnectAsOccupied() {
        // standIn is set busy before the search, so the later connect is expected to fail.
        standIn.setBusy(true)
        val device = findScanner()

        // connect's own return value is not checked, because the failure arrives as a broadcast.
        device.connect()
        waitFor("the connect failure") { received("PfuDeviceFailToConnect") != null }

        val error = received("PfuDeviceFailToConnect")!!
            .getSerializableExtra("com.velralio.pfu.mobile.device.notify.PfuDeviceFailToConnect.data") as SSDeviceConnectionError
        assertEquals(1, error.errorCode)
        assertEquals(4097, device.scanStatus.status)
    }

    @Test
    fun withNoScannerAnsweringTheSearchEndsWithNoDevices() {
        // standIn is stopped first, so nothing answers the search.
        standIn.stop()
        val manager = PFUDeviceManager.getDeviceManagerWithType(PFUSSDeviceManager::class.java, 4150, app)
        var error = 0
        waitFor("a search to start") {
            error = manager.searchForDevices(0).errorCode
            error != SSDeviceError.SSDEVICEERR_SEQUENCE_ERR
        }
        assertEquals(0, error)

        // three search rounds 500 ms apart, then the scan screen reads the list ("no devices found")
        Thread.sleep(2_000)
        shadowOf(Looper.getMainLooper()).idle()
        // With nothing found the list stays null rather than empty.
        assertEquals(null, manager.deviceList)
    }
}

package start

import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.ISyncAdapter
import android.content.ISyncContext
import android.content.IntentFilter
import android.content.SyncResult
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.util.Range
import android.util.Size
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import android.view.inputmethod.EditorInfo
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.AbsListView
import android.widget.AbsSpinner
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import net.obsavan.server.BackendServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBinder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.StreamConfigurationMapBuilder
import standin.scanner.ScannerPortsLock
import standin.scanner.ScannerStandIn
import testsupport.RenamingAccountManager
import testsupport.SignInStandIn
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.nio.channels.FileLock
import java.time.Duration

/**
 * The host of the start command (tools/start ACTIONS_FILE): the app from its launcher under
 * Robolectric, as a phone runs it, driven by the user actions of the file. Not a test: surefire's
 * default names leave it out; tools/start runs it by name. A control that a tap cannot reach, or that
 * shows 0 px or off the screen, is printed as a fault (PhoneWalkTest fails on them).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [RenamingAccountManager::class, PhoneSurfaceView::class], qualifiers = "w411dp-h891dp")
open class StartApp {
    private class Screen(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int) {
        val activity: Activity get() = controller.get()
        var stopped = false
        /** A result of a screen it started that finished under another one: it comes back with this screen. */
        var result: Triple<Intent, Int, Intent?>? = null
    }

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val stack = ArrayList<Screen>()
    private var toasts = 0
    private val syncs = HashMap<String, Int>()
    private var notifications = 0
    private var step = 0
    private var typedInto: Any? = null
    private var picks = 0
    private var scanner: ScannerStandIn? = null
    private var scannerLock: FileLock? = null
    /** The faults seen on the screens, each with its step. */
    protected val faults = ArrayList<String>()

    companion object {
        private const val SYNC_ADAPTER = "android.content.SyncAdapter"
        private const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
        private const val EXTRA_PERMISSIONS = "android.content.pm.extra.REQUEST_PERMISSIONS"
        private val PICKS = listOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_PICK, MediaStore.ACTION_PICK_IMAGES)
        private val SHARES = listOf(Intent.ACTION_CHOOSER, Intent.ACTION_SEND)

        /** Before the application starts: its first TLS use fixes the trusted certificates for the run. */
        @JvmStatic
        @BeforeClass
        fun trustTheStandIn() = BackendServer.trustItsCertificate()
    }

    @Test
    open fun run() = play(File(System.getProperty("start.actions") ?: error("no -Dstart.actions=FILE")))

    /** Starts the app from its launcher and plays the user actions of [file]. */
    protected fun play(file: File) {
        // The backend stand-in on a free port; the app is pointed at it and trusts its certificate.
        SignInStandIn.prepare(app)
        // An uncaught error ends the app on a phone: here it is printed and the run goes on.
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> println("! the app failed on ${thread.name}: ${e.stackTraceToString()}") }
        println("backend stand-in: ${SignInStandIn.server.baseUrl()}")
        // Frames come every 16 ms of the clock, as on a phone: a screen that asks for every frame (a
        // Compose Popup checks its place each frame while shown) would otherwise never let the looper idle.
        ShadowChoreographer.setPaused(true)
        shadowOf(app).checkActivities(true)
        // The system's permission dialog, which the permission requests resolve to.
        val controller = app.packageManager.javaClass.getMethod("getPermissionControllerPackageName")
            .invoke(app.packageManager) as String? ?: "com.android.permissioncontroller"
        systemActivity(ComponentName(controller, "$controller.GrantPermissionsActivity"), REQUEST_PERMISSIONS)
        // The system's document and photo picker and its share sheet, which start() answers for.
        systemActivity(ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity"), *PICKS.toTypedArray())
        systemActivity(ComponentName("com.android.intentresolver", "com.android.intentresolver.ChooserActivity"), *SHARES.toTypedArray())
        // The system's camera app, which start() answers for with a small picture.
        systemActivity(ComponentName("com.android.camera2", "com.android.camera.CaptureActivity"), MediaStore.ACTION_IMAGE_CAPTURE)
        phone()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
        start(main.setClassName(app, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1)
        settle(5_000, 500)
        report("launch ${launcher.name}")
        for (line in file.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            try {
                act(line)
                settle(if (line == "wait") 60_000 else 10_000, if (line == "wait") 3_000 else 500)
            } catch (e: Throwable) {
                println("! the app failed: $e")
            }
            report(line)
        }
        stack.reversed().forEach { runCatching { it.controller.close() } }
        scanner?.stop()
        scannerLock?.let(ScannerPortsLock::release)
    }

    /** An activity of the system (another package) that the app's intents resolve to, with or without data. */
    private fun systemActivity(component: ComponentName, vararg actions: String) {
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = component.packageName; applicationInfo = ApplicationInfo().apply { packageName = component.packageName } })
            addActivityIfNotPresent(component)
            for (action in actions) for (data in 0..3) addIntentFilterForActivity(component, IntentFilter(action).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addCategory(Intent.CATEGORY_OPENABLE)
                if (data and 1 != 0) addDataType("*/*")
                if (data and 2 != 0) listOf("content", "file").forEach(::addDataScheme)
            })
        }
    }

    /**
     * The phone's own parts: a back camera, storage, and a Wi-Fi network where the scanner stand-in
     * (stubs/scanner) answers. The phone's address is a loopback address of this run's own, so that
     * the SDK's search (sent to that network's broadcast address) reaches this run's scanner only.
     */
    private fun phone() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        // What a phone's camera tells of itself, which CameraX reads before the app gets its provider:
        // the output sizes of its JPEG (BLOB), preview (implementation-defined) and YUV streams, its level,
        // sensor, frame rates and flash. The camera gives no frames: a capture asked of it stays unanswered.
        val sizes = listOf(Size(1920, 1080), Size(1440, 1080), Size(1280, 720), Size(640, 480), Size(320, 240))
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .apply { for (format in intArrayOf(0x21, 0x22, 0x23)) sizes.forEach { addOutputSize(format, it) } }.build())
        shadowOf(back).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        shadowOf(back).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(back).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 1920, 1080))
        shadowOf(back).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, arrayOf(Range(15, 30), Range(30, 30)))
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", back)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        if (Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) == null)
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "%016x".format(System.nanoTime()))
        val pid = ProcessHandle.current().pid().toInt()
        val network = byteArrayOf(127, (2 + pid % 250).toByte(), (pid / 250).toByte())
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(InetAddress.getByAddress(network + 1.toByte())) })
        // no separate Wi-Fi Network object (its connections don't open under Robolectric): the SDK connects on the default route
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        connectivity.allNetworks.filter { connectivity.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true }
            .forEach { shadowOf(connectivity).removeNetwork(it) }
        scannerLock = ScannerPortsLock.acquire() // the scanner tests' lock on the discovery ports, held for the run
        val scanner = ScannerStandIn("Receipt scanner", InetAddress.getByAddress(network + 255.toByte())).apply { start() }
        this.scanner = scanner
        System.setProperty("velralio.scanner.port", scanner.httpPort.toString())
        System.setProperty("velralio.scanner.https", "false")
        println("scanner stand-in: \"Receipt scanner\" on Wi-Fi ${InetAddress.getByAddress(network + 1.toByte()).hostAddress}, HTTP port ${scanner.httpPort}")
    }

    private fun act(line: String) {
        val verb = line.substringBefore(' ')
        val rest = line.substringAfter(' ', "").trim()
        when (verb) {
            "click", "longclick" -> if (!click(rest, verb == "longclick")) fault(hidden(rest) ?: "nothing to click: $rest")
            "type" -> {
                val quoted = rest.startsWith("\"")
                val target = if (quoted) rest.drop(1).substringBefore('"') else rest.substringBefore(' ')
                val value = rest.drop(target.length + if (quoted) 2 else 0).trim()
                if (!type(target, value)) println("nothing to type into: $target")
            }
            "back" -> dialogs().lastOrNull()?.onBackPressed() ?: stack.lastOrNull()?.activity?.onBackPressed()
            "scroll" -> if (!scroll(rest)) println("nothing scrolls to: $rest")
            "done" -> if (!done()) println("no field to finish")
            "link" -> start(Intent(Intent.ACTION_VIEW, Uri.parse(rest)).addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1)
            "push" -> push(rest.split(' ').filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') })
            "wait" -> Unit
            else -> println("unknown action: $line")
        }
    }

    // ---------------------------------------------------------------- what Android does

    /** Runs the main looper (16 ms frames) and follows what the app starts, until the screen stays the same. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun settle(maxMs: Long, quietMs: Long) {
        val end = System.currentTimeMillis() + maxMs
        var last = ""
        var since = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // A phone lays a Compose screen out in each frame's draw, which does not run here: a text that
            // sizes itself over several frames (AutoSizeText) would stop part way and not be drawn.
            windows().flatMap(::views).filterIsInstance<ViewRootForTest>()
                .forEach { if (it.hasPendingMeasureOrLayout) it.measureAndLayoutForTest() }
            Thread.sleep(5)
            follow()
            val now = screenText().joinToString("\n") + stack.lastOrNull()?.activity
            if (now != last) {
                last = now
                since = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - since >= quietMs) return
        }
    }

    private fun follow() {
        while (true) {
            val next = shadowOf(app).nextStartedActivityForResult ?: break
            start(next.intent, next.requestCode)
        }
        shadowOf(app).clearNextStartedActivities()
        for (screen in stack.toList()) if (screen.activity.isFinishing) finish(screen)
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val info = app.packageManager.resolveService(intent, 0)?.serviceInfo
            if (info == null) {
                println("! service not registered: $intent")
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val service = Robolectric.buildService(Class.forName(info.name) as Class<android.app.Service>, intent).create()
            service.startCommand(0, 1)
        }
        runRequestedSyncs()
    }

    /** The system's sync manager: a sync the app requests runs through its registered sync adapter. */
    private fun runRequestedSyncs() {
        val adapter = app.packageManager.queryIntentServices(Intent(SYNC_ADAPTER).setPackage(app.packageName), 0)
            .firstOrNull()?.serviceInfo ?: return
        @Suppress("DEPRECATION")
        val authorities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .map { it.authority }
        for (account in AccountManager.get(app).accounts) for (authority in authorities) {
            val status = ShadowContentResolver.getStatus(account, authority, false) ?: continue
            val key = "$account/$authority"
            if (status.syncRequests <= (syncs[key] ?: 0)) continue
            syncs[key] = status.syncRequests
            @Suppress("UNCHECKED_CAST")
            val service = Robolectric.buildService(Class.forName(adapter.name) as Class<android.app.Service>).create().get()
            val binder = ISyncAdapter.Stub.asInterface(service.onBind(Intent(SYNC_ADAPTER)))
            println("sync: $authority for ${account.name}")
            // the adapter takes a start only from the system's sync manager
            ShadowBinder.setCallingUid(Process.SYSTEM_UID)
            binder.startSync(object : ISyncContext.Stub() {
                override fun sendHeartbeat() = Unit
                override fun onFinished(result: SyncResult) = println("sync finished: $result")
            }, authority, account, status.syncExtras ?: Bundle())
            ShadowBinder.reset()
        }
    }

    /** Resolves a started intent through the manifest, as the system does. */
    private fun start(intent: Intent, requestCode: Int) {
        if (intent.action == REQUEST_PERMISSIONS) {
            // The system's permission dialog: the user allows.
            val names = intent.getStringArrayExtra("${EXTRA_PERMISSIONS}_NAMES").orEmpty()
            println("asks for ${names.joinToString()}: allowed")
            shadowOf(app).grantPermissions(*names)
            val answer = Intent().putExtra("${EXTRA_PERMISSIONS}_NAMES", names).putExtra("${EXTRA_PERMISSIONS}_RESULTS", IntArray(names.size))
            return answer(intent, answer, covers = false)
        }
        if (intent.action in SHARES) {
            // The system's share sheet: what is shared is printed, and it goes no further.
            @Suppress("DEPRECATION")
            val shared = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: intent
            println("shares: ${shared.getCharSequenceExtra(Intent.EXTRA_TEXT) ?: shared}")
            return
        }
        val image = intent.type?.startsWith("image/") == true || intent.data?.toString()?.contains("image") == true
        if (intent.action in PICKS && (intent.action != Intent.ACTION_PICK || image)) {
            // The system's picker: the user picks a small picture.
            val file = File(app.cacheDir, "picked-${++picks}.png")
            val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(70, 130, 180)) }
            file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("picks: $file")
            return answer(intent, Intent().setData(Uri.fromFile(file)), covers = true)
        }
        if (intent.action == MediaStore.ACTION_IMAGE_CAPTURE) {
            // The system's camera app: the user takes a small picture, written where the app asks
            // (EXTRA_OUTPUT), or else handed back as a thumbnail (the "data" extra).
            val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 60)) }
            @Suppress("DEPRECATION")
            val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
            val answer = Intent()
            if (output == null) answer.putExtra("data", picture)
            else app.contentResolver.openOutputStream(output)!!.use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            println("takes: ${output ?: "a thumbnail"}")
            stack.lastOrNull()?.let { shadowOf(it.activity).receiveResult(intent, Activity.RESULT_OK, answer) }
            return
        }
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        val url = intent.data?.takeIf { intent.action == Intent.ACTION_VIEW && it.scheme in listOf("http", "https") }
        if (info == null || info.packageName != app.packageName) {
            when {
                url != null && url.toString().startsWith(SignInStandIn.server.baseUrl()) -> browse(url.toString())
                url != null -> println("opens browser: $url")
                else -> println("opens outside the app: $intent")
            }
            return
        }
        println("starts ${info.name}")
        val top = stack.lastOrNull()
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.toList().forEach { close(it) }
        val existing = stack.lastOrNull { it.activity.javaClass.name == info.name }
        val singleTop = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
        if (existing != null && (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 || info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK ||
                singleTop && existing === top)) {
            stack.drop(stack.indexOf(existing) + 1).forEach { close(it) }
            if (singleTop) {
                if (existing.stopped) existing.controller.restart() else existing.controller.pause()
                existing.stopped = false
                existing.controller.newIntent(intent).resume()
                return
            }
            close(existing)
        }
        stack.lastOrNull()?.let { if (!it.stopped) it.controller.pause() }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).setup()
        stack.lastOrNull()?.let { if (!it.stopped) it.controller.stop(); it.stopped = true }
        stack += Screen(controller, intent, requestCode)
    }

    /**
     * A system screen that answers at once: the caller pauses under it (and stops when the screen [covers] it,
     * as a picker does; a permission dialog does not), then comes back with the answer, as finish() does.
     */
    private fun answer(intent: Intent, data: Intent, covers: Boolean) {
        val top = stack.lastOrNull() ?: return
        top.controller.pause()
        if (covers) top.controller.stop().restart()
        shadowOf(top.activity).receiveResult(intent, Activity.RESULT_OK, data)
        top.controller.resume()
    }

    private fun close(screen: Screen) {
        stack.remove(screen)
        runCatching { screen.controller.close() }
    }

    /**
     * A finished activity goes; its result comes back to the one below, which comes to the front (one that
     * finished under another screen: when its caller comes back).
     * In Android's order: the finished one pauses, the one below comes back, then the finished one stops.
     */
    private fun finish(screen: Screen) {
        val wasTop = screen === stack.last()
        val code = shadowOf(screen.activity).resultCode
        val data = shadowOf(screen.activity).resultIntent
        println("finishes ${screen.activity.javaClass.name} (result $code)")
        val caller = stack.getOrNull(stack.indexOf(screen) - 1)
        stack.remove(screen)
        val below = stack.lastOrNull()
        if (!wasTop && screen.requestCode >= 0) caller?.result = Triple(screen.intent, code, data)
        if (below == null || !wasTop) return close(screen)
        runCatching { screen.controller.pause() }
        if (below.stopped) below.controller.restart()
        below.stopped = false
        below.result?.let { (intent, pendingCode, pendingData) -> shadowOf(below.activity).receiveResult(intent, pendingCode, pendingData) }
        below.result = null
        if (screen.requestCode >= 0) shadowOf(below.activity).receiveResult(screen.intent, code, data)
        below.controller.resume()
        close(screen)
    }

    /** The browser, for the stand-in's own pages: it answers with a redirect that goes back to the app. */
    private fun browse(url: String) {
        val page = URL(url).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        val redirect = page.getHeaderField("Location")
        println("browser: ${url.substringBefore('?')} -> ${redirect?.substringBefore('?')}")
        if (redirect != null) start(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1)
    }

    /**
     * A data message handed to the app's registered messaging service, as the system hands it on.
     * The server sends a push to a user together with the notice it keeps for the side menu's
     * notification list: the stand-in keeps it first (its link opens the records' history).
     */
    private fun push(data: Map<String, String>) {
        val user = data["user_id"]?.toLongOrNull()
        val message = data["message"].orEmpty()
        if (user != null && message.isNotEmpty()) {
            SignInStandIn.server.addNotification(user, data["title"] ?: message, message, "https://app.example/money")
        }
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        val info = app.packageManager.queryIntentServices(event, 0).firstOrNull()?.serviceInfo
            ?: return println("! no messaging service registered")
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(info.name) as Class<FirebaseMessagingService>).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build())
    }

    // ---------------------------------------------------------------- the screen

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The windows on screen, the topmost last: the activity, its open dialogs and sheets, then its popups and popup menus. */
    private fun windows(): List<View> =
        listOfNotNull(stack.lastOrNull()?.activity?.window?.decorView) + dialogs().mapNotNull { it.window?.decorView } + popups()

    /** The top activity's own windows beside its dialogs: popup windows and menus (panels over a screen's window). */
    private fun popups(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { w ->
        (w.layoutParams as? WindowManager.LayoutParams)?.type in WindowManager.LayoutParams.FIRST_SUB_WINDOW..WindowManager.LayoutParams.LAST_SUB_WINDOW &&
            w.isShown && generateSequence(w.context) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is Activity }
            .let { it == null || it === stack.lastOrNull()?.activity }
    }

    private fun views(root: View): List<View> =
        if (!root.isShown) emptyList()
        else listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun nodes(root: View): List<SemanticsNode> = views(root).filterIsInstance<ViewRootForTest>().flatMap { rootView ->
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        all(rootView.semanticsOwner.unmergedRootSemanticsNode).filter { it.boundsInWindow.width > 0 && it.boundsInWindow.height > 0 }
    }

    private fun idName(view: View): String? =
        if (view.id == View.NO_ID || view.id ushr 24 == 0) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)))
            .map(AnnotatedString::text) + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun SemanticsNode.tag(): String? =
        generateSequence(this) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.TestTag) }

    private fun visible(view: View) = view.getGlobalVisibleRect(Rect())

    private fun screenText(): List<String> = windows().flatMap { window ->
        views(window).filter(::visible).flatMap { v ->
            val text = (v as? TextView)?.text?.toString().orEmpty().ifEmpty { (v as? EditText)?.hint?.let { "($it)" } }
                ?: v.contentDescription?.let { "($it)" }
            val parts = virtuals(v).joinToString(" ") { it.second.text?.toString() ?: "(${it.second.contentDescription})" }
            listOfNotNull(text, parts).filter { it.isNotBlank() }.map { t -> idName(v)?.let { "[$it] $t" } ?: t }
        } + nodes(window).flatMap { n -> n.texts().filter { it.isNotBlank() }.map { t -> n.tag()?.let { "[$it] $t" } ?: t } }
    }

    /** The parts a view draws itself and names to accessibility, such as a date picker's days: id and description. */
    private fun virtuals(host: View): List<Pair<Int, AccessibilityNodeInfo>> {
        if (host is ViewRootForTest || host is TextView) return emptyList()
        val provider = host.accessibilityNodeProvider ?: return emptyList()
        val info = provider.createAccessibilityNodeInfo(AccessibilityNodeProvider.HOST_VIEW_ID) ?: return emptyList()
        return (0 until info.childCount).mapNotNull { i ->
            val id = AccessibilityNodeInfo.getVirtualDescendantId(info.getChildId(i))
            provider.createAccessibilityNodeInfo(id)?.let { id to it }
        }
    }

    private fun matches(info: AccessibilityNodeInfo, target: String) =
        info.text?.toString() == target || info.contentDescription?.toString() == target

    private fun matches(view: View, target: String) = idName(view) == target ||
        (view as? TextView)?.text?.toString() == target || (view as? EditText)?.hint?.toString() == target ||
        (view as? TextInputLayout)?.hint?.toString() == target || view.contentDescription?.toString() == target

    private fun matches(node: SemanticsNode, target: String) = target in node.texts() || node.tag() == target

    private fun findView(target: String): View? =
        windows().reversed().firstNotNullOfOrNull { w -> views(w).lastOrNull { visible(it) && matches(it, target) } }

    private fun findNode(target: String, action: (SemanticsNode) -> Boolean): SemanticsNode? =
        windows().reversed().firstNotNullOfOrNull { w ->
            nodes(w).firstOrNull { matches(it, target) }?.let { n -> generateSequence(n) { it.parent }.firstOrNull(action) }
        }

    /** A link a text holds (a ClickableSpan over just that text), which a finger on it follows. */
    private fun link(target: String): Pair<TextView, ClickableSpan>? = windows().reversed().firstNotNullOfOrNull { w ->
        views(w).filter(::visible).firstNotNullOfOrNull { v ->
            val text = (v as? TextView)?.text as? Spanned
            text?.getSpans(0, text.length, ClickableSpan::class.java)
                ?.firstOrNull { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() == target }?.let { v as TextView to it }
        }
    }

    private fun click(target: String, long: Boolean): Boolean {
        findView(target)?.let { view -> return tap(view, long).let { true } }
        if (!long) link(target)?.let { (view, span) -> return span.onClick(view).let { true } }
        windows().reversed().firstNotNullOfOrNull { w ->
            views(w).filter(::visible).firstNotNullOfOrNull { host -> virtuals(host).firstOrNull { matches(it.second, target) }?.let { host to it.first } }
        }?.let { (host, id) ->
            val action = if (long) AccessibilityNodeInfo.ACTION_LONG_CLICK else AccessibilityNodeInfo.ACTION_CLICK
            return host.accessibilityNodeProvider.performAction(id, action, null).let { true }
        }
        val key = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        val node = findNode(target) { key in it.config } ?: return false
        if (SemanticsProperties.Disabled in node.config) println("not enabled: $target")
        else node.config[key].action?.invoke()
        return true
    }

    /**
     * A finger on the view's centre: the tap goes to the topmost view there that takes it, or to the
     * list row there, which its list hands to its item click listener.
     */
    private fun tap(view: View, long: Boolean) {
        val centre = Rect().also { view.getGlobalVisibleRect(it) }
        fun takes(v: View) = if (long) v.isLongClickable else v.hasOnClickListeners() || v.isClickable
        fun list(v: View) = (v.parent as? AdapterView<*>)?.takeIf { it !is AbsSpinner }
        val hit = views(view.rootView).lastOrNull { v ->
            Rect().let { v.getGlobalVisibleRect(it) && it.contains(centre.centerX(), centre.centerY()) } && (takes(v) || list(v) != null)
        } ?: view
        if (!scrolls(view) && (centre.width() < view.width || centre.height() < view.height))
            fault("${name(view)} is partly off the screen")
        if (hit !== view && !hit.contains(view) && !view.contains(hit)) fault("the touch on ${name(view)} reaches ${name(hit)}")
        val list = list(hit)?.takeIf { !takes(hit) }
        when {
            !hit.isEnabled -> println("not enabled: ${idName(hit) ?: hit.javaClass.simpleName}")
            list != null -> {
                val position = list.getPositionForView(hit)
                val id = list.getItemIdAtPosition(position)
                if (!long) list.performItemClick(hit, position, id) else list.onItemLongClickListener?.onItemLongClick(list, hit, position, id)
            }
            long -> hit.performLongClick()
            else -> hit.performClick()
        }
    }

    private fun fault(what: String) {
        println("! $what")
        faults += "step ${step + 1}: $what"
    }

    private fun name(view: View) = idName(view) ?: (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }?.let { "\"$it\"" }
        ?: view.javaClass.simpleName

    private fun View.contains(other: View) = generateSequence(other.parent) { it.parent }.any { it === this }

    /** Inside a list, a pager, a scroll view or a bottom sheet, which brings the view on screen. */
    private fun scrolls(view: View) = generateSequence(view.parent as? View) { it.parent as? View }.any {
        it is AdapterView<*> || it is RecyclerView || it is ViewPager || it is ScrollView || it is NestedScrollView || it is HorizontalScrollView ||
            (it.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior is BottomSheetBehavior
    }

    /** A target that is on screen only as a view of 0 px or one outside the screen: what is wrong with it. */
    private fun hidden(target: String): String? = windows().reversed().firstNotNullOfOrNull { w ->
        views(w).lastOrNull { matches(it, target) }?.let {
            if (it.width == 0 || it.height == 0) "$target is 0 px" else if (scrolls(it)) "$target is not scrolled into view" else "$target is off the screen"
        }
    }

    /**
     * The controls of a window a user needs: each that takes taps or types, and each text with words, has a
     * size and lies on the screen (or in a list, pager, scroll view or bottom sheet that brings it there).
     */
    private fun check(window: View) {
        val screen = Rect().also { window.getGlobalVisibleRect(it) }
        for (view in views(window)) {
            val control = view.hasOnClickListeners() || view is EditText || view is CompoundButton
            val words = view is TextView && view.text.isNotBlank()
            if (!control && !words || view is ViewRootForTest) continue
            val place = IntArray(2).also { view.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }
            when {
                view.width == 0 || view.height == 0 -> fault("${name(view)} is 0 px")
                !scrolls(view) && !screen.contains(place) -> fault("${name(view)} is off the screen at $place")
            }
        }
    }

    private fun type(target: String, value: String): Boolean {
        findView(target)?.let { view ->
            val field = view as? EditText ?: (view as? TextInputLayout)?.editText ?: return@let
            field.requestFocus()
            field.setText(value)
            typedInto = field
            return true
        }
        val node = findNode(target) { SemanticsActions.SetText in it.config } ?: labelled(target) ?: return false
        node.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        node.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
        typedInto = node.id
        return true
    }

    /** The Compose text field a label names: the first field beside the label, or nearest around it. */
    private fun labelled(target: String): SemanticsNode? {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return windows().reversed().firstNotNullOfOrNull { w ->
            nodes(w).firstOrNull { matches(it, target) }?.let { label ->
                generateSequence(label) { it.parent }.firstNotNullOfOrNull { a -> all(a).firstOrNull { SemanticsActions.SetText in it.config } }
            }
        }
    }

    /** The keyboard's Done (the field's own action key) on the field typed into last, or the focused one. */
    private fun done(): Boolean {
        val field = (typedInto as? TextView)?.takeIf { it.isShown }
            ?: windows().reversed().firstNotNullOfOrNull { it.findFocus() as? TextView }
        if (field != null) {
            field.onEditorAction((field.imeOptions and EditorInfo.IME_MASK_ACTION).takeIf { it > EditorInfo.IME_ACTION_NONE } ?: EditorInfo.IME_ACTION_DONE)
            return true
        }
        val node = windows().reversed().flatMap { nodes(it) }.filter { SemanticsActions.OnImeAction in it.config }
            .let { fields -> fields.firstOrNull { it.id == typedInto } ?: fields.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true } }
            ?: return false
        node.config[SemanticsActions.OnImeAction].action?.invoke()
        return true
    }

    /** Scrolls what can scroll, three quarters of a page at a time, down to the end and then up, until the target is on screen. */
    private fun scroll(target: String): Boolean {
        var direction = 1
        repeat(100) {
            if (findView(target) != null || windows().any { w -> nodes(w).any { matches(it, target) } }) return true
            var moved = false
            for (w in windows()) {
                views(w).filter { it.canScrollVertically(direction) }.forEach {
                    moved = true
                    (it as? AbsListView)?.scrollListBy(direction * it.height * 3 / 4) ?: it.scrollBy(0, direction * it.height * 3 / 4)
                }
                nodes(w).filter { n ->
                    SemanticsActions.ScrollBy in n.config && n.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)
                        ?.let { if (direction > 0) it.value() < it.maxValue() else it.value() > 0f } == true
                }.forEach {
                    moved = true
                    it.config[SemanticsActions.ScrollBy].action?.invoke(0f, direction * it.boundsInWindow.height * 3 / 4)
                }
            }
            if (!moved) if (direction < 0) return false else direction = -1
            settle(1_000, 100)
        }
        return false
    }

    private fun report(action: String) {
        step++
        println("\n== step $step: $action")
        println("activity: ${stack.lastOrNull()?.activity?.javaClass?.name ?: "(none)"}")
        dialogs().forEach { println("dialog: ${it.javaClass.name}") }
        popups().forEach { println("popup: ${it.javaClass.name}") }
        val shown = ShadowToast.shownToastCount()
        if (shown > toasts) println("toast: ${ShadowToast.getTextOfLatestToast()}")
        toasts = shown
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        posted.drop(notifications).forEach {
            println("notification: ${it.extras.getCharSequence("android.title")} - ${it.extras.getCharSequence("android.text")}")
        }
        notifications = posted.size
        screenText().forEach { println("  $it") }
        val windows = windows()
        windows.forEach(::check)
        val decor = windows.firstOrNull() ?: return
        if (decor.width == 0 || decor.height == 0) return
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (w in windows) {
            canvas.save()
            val popup = (w.layoutParams as? WindowManager.LayoutParams)?.takeIf { it.type in WindowManager.LayoutParams.FIRST_SUB_WINDOW..WindowManager.LayoutParams.LAST_SUB_WINDOW }
            if (popup != null) canvas.translate(popup.x.toFloat(), popup.y.toFloat())
            else canvas.translate((decor.width - w.width) / 2f, (decor.height - w.height).toFloat().takeIf { w !== decor }?.div(2) ?: 0f)
            runCatching { w.draw(canvas) }.onFailure { println("! not drawn: $it") }
            canvas.restore()
        }
        val png = File("target/screens/%03d.png".format(step)).apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $png")
    }
}

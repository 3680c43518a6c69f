/*
 * A receipt-capture screen: it shows a live camera preview, takes a frame, a photo from the device
 * camera app or an image from the photo picker, and passes it to ReceiptAnalyzeViewModel for
 * analysis. onResume checks the camera permission and then starts the preview through
 * refreshCaptureState and bindPreviewView. onPause and every capture path call resetCaptureUi,
 * which stops the camera again. Analysis results come back through the analyzeResult LiveData,
 * whose observer closes the progress dialog and then opens the edit-input screen, the long-mode
 * confirm dialog or a failure dialog. Dialog button callbacks are routed by integer dialog id.
 * captureSource, cameraUri and the companion's flashEnabledTime carry state across the camera-app
 * round trip, recreation and fragment instances.
 */
package net.obsavan.android.presentation.view.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import alert.LockScreenManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.money.CurrencyFormatter
import databinding.FragmentReceiptAnalyzeBinding
import app.viewmodel2.MainViewModelFactory
import jp.co.torvora.receipt.data.ReceiptInfo
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.receipt.ReceiptAnalyzer
import net.obsavan.android.fragment.dialog.GeneralDialogFragment
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.view.SettingsActivity
import net.obsavan.android.ui.snansnap.ScanSnapActivity
import net.obsavan.android.view.fragment.dialog.SlideImagePagerDialogFragment
import net.obsavan.android.viewmodel.ReceiptAnalyzeViewModel
import org.joda.time.DateTime
import org.joda.time.IllegalFieldValueException
import org.joda.time.format.DateTimeFormat
import app.repository.provider.SettingRepositoryHolder
import res.R
import storage.ImageStorage
import util.ReceiptHintAvailability
import app.storage.InsetsUtils
import java.io.File

/**
 * レシートを撮影・選択して解析する Fragment。
 * ViewModel は ZaimApplication のファクトリから生成し、UI 状態は LiveData で受け取る。
 */
class ReceiptAnalyzeFragment :
    Fragment(),
    GeneralDialogFragment.OnDialogButtonClickListener,
    SelectInputMethodActivity.TabChildListener,
    SlideImagePagerDialogFragment.OnSlideImagePagerDialogClickListener {

    /**
     * Source-only marker for the Int codes passed to showAnalyzeFailure; nothing checks it at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class AnalyzeErrorCode

    /**
     * Source-only marker for the Int codes passed to showCameraError.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CameraErrorCode

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var _binding: FragmentReceiptAnalyzeBinding? = null
    /**
     * Created in onCreateView and bound to childFragmentManager; every dialog call uses ?. so
     * calls made before onCreateView are skipped.
     */
    private var dialogHandler: DialogHandler? = null
    /**
     * Set once the user refuses the permission request; onResume then shows the denied view
     * instead of asking again.
     */
    private var cameraPermissionDenied = false

    /**
     * Created lazily on first access through the factory built from the application; the cast
     * requires the hosting activity's application to be ZaimApplication.
     */
    private val viewModel: ReceiptAnalyzeViewModel by viewModels {
        val application = requireActivity().application as ZaimApplication
        val factory = MainViewModelFactory.getInstance(application)
        factory // ZaimApplication のファクトリをそのまま利用
    }
    /**
     * Held so onResume can dismiss a still-showing hint pager; onDismissSlideImage and
     * onCompleteSlideImage clear it.
     */
    private var slideImageDialog: SlideImagePagerDialogFragment? = null
    /**
     * Read from the arguments in onViewCreated; it picks the onboarding edit intent and hides the
     * menu button.
     */
    private var isOnboarding = false
    /**
     * Set to "device", "camera" or "picture" by the capture paths; onResume only acts on "device",
     * and clears it.
     */
    private var captureSource: String? = null
    /**
     * Main-thread handler used only to remove pendingRunnable callbacks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var pendingRunnable: Runnable? = null
    /**
     * File URI handed to the device camera app; it is saved and restored with the instance state,
     * so onCameraResult can still find it after recreation.
     */
    private var cameraUri: Uri? = null

    /**
     * The launchers are field initializers so they are registered during construction, before the
     * lifecycle starts, as registerForActivityResult requires.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted -> onCameraPermissionResult(isGranted) }
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success -> onCameraResult(success) }
    private val pickMediaLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> onPickedImage(uri) }

    /**
     * flashEnabledTime lives here so the time flash was last turned on outlives this fragment
     * instance.
     */
    companion object {
        // フラッシュ状態を復元する猶予時間
        private const val FLASH_WAIT_TIME = 5 * 60 * 1000L

        /**
         * Bundle key under which cameraUri is saved and restored.
         */
        private const val STATE_CAMERA_URI = "cameraUri"

        /**
         * Analyze and camera codes are separate sets; CAMERA_ERROR_OOM and
         * ANALYZE_RETURN_FAILURE_OOM share the value 2 but are never compared with each other.
         */
        private const val ANALYZE_RETURN_FAILURE = 1
        private const val ANALYZE_RETURN_FAILURE_OOM = 2
        private const val CAMERA_ERROR_OOM = 2

        // フラッシュを有効にした時刻（Fragment インスタンスをまたいで保持する）
        private var flashEnabledTime = -1L

        /**
         * Stores the onboarding flag under "isOnboarding"; onViewCreated reads it back with a
         * default of false.
         */
        fun newInstance(isOnboarding: Boolean): ReceiptAnalyzeFragment {
            val instance = ReceiptAnalyzeFragment()
            val args = Bundle()
            args.putBoolean("isOnboarding", isOnboarding)
            instance.setArguments(args)
            return instance
        }
    }

    /**
     * Tab-activation hook from TabChildListener; it only calls the parent implementation.
     */
    override fun onActive() {
        super.onActive()
    }

    /**
     * Throws outside the onCreateView–onDestroyView window, so it must be read only while the view
     * exists.
     */
    private val binding get() = _binding!!

    /**
     * Maps an analyze error code to a dialog. Only ANALYZE_RETURN_FAILURE_OOM is told apart; any
     * other value, including ANALYZE_RETURN_FAILURE, gets the generic message.
     */
    private fun showAnalyzeFailure(@AnalyzeErrorCode error: Int) {
        // The out-of-memory case gets a confirm dialog with two buttons (id 3: OK opens the
        // settings). Other failures get a single-button alert under the same tag, id 2: OK only
        // closes it.
        if (error == ANALYZE_RETURN_FAILURE_OOM) {
            dialogHandler?.showConfirmDialog(
                "analyzeFailureDialogTag",
                3,
                null,
                getString(R.string.analyze_failure_out_of_memory),
                R.string.dialog_button_ok,
                R.string.dialog_button_close
            )
            return
        }

        dialogHandler?.showAlertDialog(
            "analyzeFailureDialogTag",
            2,
            null,
            getString(R.string.analyze_failure_message),
            R.string.dialog_button_ok
        )
    }

    /**
     * The out-of-memory code gets dialog id 0 and any other code gets id 1. Cancelling either
     * dialog, or pressing its negative button, finishes the activity.
     */
    private fun showCameraError(@CameraErrorCode error: Int) {
        val message: String
        val dialogId: Int

        if (error == CAMERA_ERROR_OOM) {
            message = getString(R.string.camera_error_out_of_memory)
            dialogId = 0
        } else {
            message = getString(R.string.camera_error_general)
            dialogId = 1
        }

        dialogHandler?.showAlertDialog("cameraErrorDialogTag", dialogId, null, message, android.R.string.ok)
    }

    override fun onTabReselected() {}

    /**
     * Cancelling the camera error dialogs (0, 1) closes the activity. Cancelling the long-mode
     * confirm (5) restarts the preview, as its positive button does.
     */
    override fun onCancelGeneralDialog(dialogId: Int) {
        when (dialogId) {
            0 -> finishActivity()
            1 -> finishActivity()
            5 -> refreshCaptureState()
        }
    }

    /**
     * Options menu is enabled here; the saved state is read only on recreation, to restore
     * cameraUri.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        if (savedInstanceState == null) {
            return
        }
        // From API 33 the typed getParcelable overload is used; older releases fall back to the
        // untyped one.
        cameraUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savedInstanceState.getParcelable(STATE_CAMERA_URI, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            savedInstanceState.getParcelable(STATE_CAMERA_URI)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The hint menu exists only when hint images are available; onOptionsItemSelected handles
        // its single item.
        if (ReceiptHintAvailability.isAvailable()) {
            inflater.inflate(R.menu.menu_receipt_analyze, menu)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentReceiptAnalyzeBinding.inflate(inflater, container, false)
        dialogHandler = DialogHandler()
        // Dialogs are shown in the child fragment manager, so they belong to this fragment rather
        // than the activity.
        dialogHandler!!.setFragmentManager(childFragmentManager)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Clears the pager reference once the pager is dismissed.
     */
    override fun onDismissSlideImage() {
        slideImageDialog = null
    }

    /**
     * Ids 0 and 1 are the camera error dialogs and close the activity. Id 5 is the long-mode
     * confirm: its negative button loads the stored receipt info and opens the edit screen with
     * source "long", and does nothing if none is stored.
     */
    override fun onNegativeButtonClick(dialogId: Int) {
        when (dialogId) {
            0 -> {
                finishActivity()
            }

            1 -> {
                finishActivity()
            }

            5 -> {
                val receiptInfo = viewModel.loadReceiptInfo(requireContext())
                if (receiptInfo != null) {
                    openEditInput(receiptInfo, "long")
                }
            }
        }
    }

    override fun onNeutralButtonClick(dialogId: Int) {}

    override fun onNextSlideImage() {}

    /**
     * Only the hint item is handled here; everything else goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_receipt_hint) {
            showSlideImages()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The camera is stopped and the keep-screen-on flag cleared on every pause; onResume or a
     * result callback starts it again.
     */
    override fun onPause() {
        dialogHandler?.pause()
        super.onPause()
        resetCaptureUi()
    }

    /**
     * Id 5 (long-mode confirm) keeps capturing by restarting the preview and flash state.
     */
    override fun onPositiveButtonClick(dialogId: Int) {
        when (dialogId) {
            // Id 3 is the out-of-memory analyze-failure dialog; its positive button leads to
            // settings and closes this screen.
            3 -> {
                openSettings()
                finishActivity()
            }

            5 -> refreshCaptureState()
        }
    }

    /**
     * Order matters: dismiss any leftover hint pager, check the permission, show the first-run
     * hint, skip the restart after a camera-app return, and only then restart the preview.
     */
    override fun onResume() {
        super.onResume()
        dialogHandler?.resume()

        val dialog = slideImageDialog
        if (dialog != null && dialog.showsDialog) {
            dialog.dismiss()
        }

        // Comparing with 0 tests for PackageManager.PERMISSION_GRANTED.
        val hasCameraPermission = ContextCompat.checkSelfPermission(
            requireActivity(),
            "android.permission.CAMERA"
        ) == 0

        // Without permission the preview is never started. The first time a request is launched
        // and the method returns; onCameraPermissionResult only records the outcome, and the next
        // onResume acts on it.
        if (!hasCameraPermission) {
            if (cameraPermissionDenied) {
                setControlsEnabled(true)
                return
            }
            cameraPermissionLauncher.launch("android.permission.CAMERA")
            return
        }

        // false hides the permission-denied view and enables the capture buttons.
        setControlsEnabled(false)

        // The hint pager is shown once per install, and the flag is stored right after it is
        // shown, so later resumes skip it.
        val hintState = SettingRepositoryHolder.getRepository(requireContext())
        if (!hintState.getIsShownReceiptHint()) {
            val analytics = FirebaseAnalytics.getInstance(requireContext())
            AnalyticsHelper.logReceiptCameraPermission(analytics, true)
            showSlideImages()
            SettingRepositoryHolder.getRepository(requireContext()).setShownReceiptHint()
        }

        // 端末カメラアプリから戻った直後は解析中のため再起動しない
        val source = captureSource
        // onCameraResult runs before this resume and has already started analysis, so restarting
        // the camera here is skipped and the marker is cleared for the next resume.
        if (source != null && source == "device") {
            captureSource = null
            return
        }

        // Long receipt mode is reset on each normal resume before the preview restarts.
        if (viewModel.screenStates.longReceiptMode.isEnabled) {
            viewModel.reset()
        }

        refreshCaptureState()
    }

    /**
     * Saved so a camera-app result that arrives after the activity is recreated can still read the
     * image file.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_CAMERA_URI, cameraUri)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = getArguments()
        // A missing argument or missing key both give false.
        isOnboarding = arguments?.getBoolean("isOnboarding", false) ?: false
        setupWindowInsets()
        setClickListeners()
        setupObservers()
    }

    /**
     * Each button only delegates to an on*Click method, which either calls the ViewModel or starts
     * a capture.
     */
    private fun setClickListeners() {
        binding.flashButton.setOnClickListener { onFlashClick() }
        binding.longModeButton.setOnClickListener { onLongModeClick() }
        binding.shutterButton.setOnClickListener { onShutterClick() }
        binding.controlLayout.buttonMenu.setOnClickListener { onMenuClick() }
        binding.controlLayout.scanSnapButton.setOnClickListener { onScanSnapClick() }
        binding.controlLayout.hintButton.setOnClickListener { onHintClick() }
        binding.controlLayout.galleryButton.setOnClickListener { onGalleryClick() }
        binding.controlLayout.cameraAppButton.setOnClickListener { onRetakeClick() }
        binding.permissionLayout.openSettingsButton.setOnClickListener { onSettingsClick() }
    }

    /**
     * The guideline's guideEnd is read once before the listener is set. Each inset pass adds the
     * navigation bar size to that original value, so repeated passes do not stack: with guideEnd
     * 120 and a 48 px bar it is always 168, never 216.
     */
    private fun setupWindowInsets() {
        val guidePosition =
            (binding.controlGuideline.layoutParams as ConstraintLayout.LayoutParams).guideEnd
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val isLandscape = resources.configuration.orientation == 2
            val systemInsets = InsetsUtils.getSystemBarInsets(insets)
            val navBarHeight =
                if (isLandscape) systemInsets.right else systemInsets.bottom

            // コントロールUIがナビバーに被らないようガイド位置を下げる
            binding.controlGuideline.setGuidelineEnd(guidePosition + navBarHeight)
            insets
        }
    }

    /**
     * All observers use viewLifecycleOwner, so they stop with the view and never touch a cleared
     * binding.
     */
    private fun setupObservers() {
        // The result is wrapped in a single-use event, so a re-attached observer does not replay
        // an already handled result.
        viewModel.analyzeResult.observe(viewLifecycleOwner) { event ->
            val result = event.consume() as ReceiptAnalyzeViewModel.ReceiptAnalyzeResult? ?: return@observe
            val mode = result.analyzeMode
            val analyzeResult = result.analyzeResult
            val receiptInfo = result.receiptInfo
            // Auto-capture results only refresh the amount and date overlay; there is no progress
            // dialog to dismiss. The overlay fades in only when a positive total was read.
            if (mode == ReceiptAnalyzeViewModel.AnalyzeMode.AUTO_CAPTURE) {
                showReceiptInfo(receiptInfo)
                if (receiptInfo != null && receiptInfo.total > 0) {
                    showReceiptPreview()
                } else {
                    hideReceiptPreview()
                }
                return@observe
            }

            // Every non-auto result closes the progress dialog opened by the capture path before
            // branching.
            dismissProgressDialog()
            when (analyzeResult) {
                ReceiptAnalyzer.AnalyzeResult.SUCCESS -> {
                    // A normal-mode success leaves the screen for the edit form and returns, so
                    // the preview is not restarted. A success in any other mode shows the
                    // long-mode confirm (id 5), whose buttons decide what happens next.
                    if (mode == ReceiptAnalyzeViewModel.AnalyzeMode.NORMAL) {
                        val analytics = FirebaseAnalytics.getInstance(requireContext())
                        AnalyticsHelper.logReceiptAnalyze(analytics, "analyze_succeed")
                        if (receiptInfo != null) {
                            openEditInput(receiptInfo, "camera")
                        }
                        return@observe
                    }
                    showLongModeError()
                }

                // Both failure kinds are logged and reported with the generic message.
                ReceiptAnalyzer.AnalyzeResult.FAILURE, ReceiptAnalyzer.AnalyzeResult.FAILURE_UNKNOWN -> {
                    val analytics = FirebaseAnalytics.getInstance(requireContext())
                    AnalyticsHelper.logReceiptAnalyze(analytics, "analyze_failure")
                    showAnalyzeFailure(ANALYZE_RETURN_FAILURE)
                }

                ReceiptAnalyzer.AnalyzeResult.FAILURE_OOM -> showAnalyzeFailure(ANALYZE_RETURN_FAILURE_OOM)
                else -> Unit
            }
            // Reached after long-mode success and after every failure, so the preview restarts
            // behind the dialog.
            bindPreviewView()
        }

        // Updates the flash button; showFlashOn and showFlashOff also switch the torch through the
        // ViewModel.
        viewModel.flashState.observe(viewLifecycleOwner) { state ->
            if (state.isEnabled) {
                showFlashOn()
            } else {
                showFlashOff()
            }
        }

        // Turning the menu off hides both the guide overlay and the hint view if it is showing.
        viewModel.menuState.observe(viewLifecycleOwner) { state ->
            if (state.isEnabled) {
                showGuide()
            } else {
                hideGuide()
                if (isHintShown()) {
                    hideHintAnimated()
                }
            }
        }

        // Enabling long mode switches the button on and shows the explanation dialog (id 4, OK
        // only). Disabling it resets the button and the ViewModel's state.
        viewModel.longReceiptModeState.observe(viewLifecycleOwner) { state ->
            if (state.isEnabled) {
                showLongModeOn()
                showLongModeDialog()
            } else {
                resetLongModeButton()
                viewModel.reset()
            }
        }

        // Only the not-ready state produces feedback, as a short toast.
        viewModel.isCameraReady.observe(viewLifecycleOwner) { isReady ->
            if (!isReady) {
                showCameraToast()
            }
        }
    }

    /**
     * Toggles the hint view with a fade depending on whether it is currently shown.
     */
    private fun onHintClick() {
        if (isHintShown()) {
            hideHintAnimated()
        } else {
            showHintAnimated()
        }
    }

    private fun onGalleryClick() = launchGalleryPicker()

    /**
     * The preview is stopped before handing off to the camera app. If no camera app can take the
     * intent, the preview is restarted and a toast is shown.
     */
    private fun onRetakeClick() {
        resetCaptureUi()
        if (!launchCameraCapture()) {
            bindPreviewView()
            showCameraLaunchErrorToast()
        }
    }

    private fun onSettingsClick() {
        openAppSettings()
    }

    private fun onMenuClick() {
        viewModel.toggleMenu()
    }

    /**
     * flashEnabledTime is written from the flash state read after toggling: the current time when
     * on, -1 when off.
     */
    private fun onFlashClick() = viewModel.toggleFlash().also { setFlashTime(viewModel.screenStates.flash.isEnabled) }

    // ボタン操作の委譲
    private fun onLongModeClick() = viewModel.toggleLongReceiptMode().also { viewModel.reset() }

    /**
     * Logs the tap, then captures a frame from the running preview.
     */
    private fun onShutterClick() {
        val analytics = FirebaseAnalytics.getInstance(requireContext())
        AnalyticsHelper.logReceiptCamera(analytics, "shutter_tap")
        captureFrame()
    }

    /**
     * Opens the ScanSnap screen; this fragment does not handle any result from it.
     */
    private fun onScanSnapClick() = startActivity(ScanSnapActivity.createIntent(requireContext()))

    // タイムスタンプでフラッシュ許可期間を管理
    private fun refreshCaptureState() {
        // Keeps the screen on and starts the preview, then syncs the flash button with the stored
        // flash state.
        preventScreenSleep()
        bindPreviewView()
        if (viewModel.screenStates.flash.isEnabled) {
            showFlashOn()
        } else {
            showFlashOff()
        }
        // If flash was turned on less than FLASH_WAIT_TIME ago, possibly in an earlier instance,
        // it is re-enabled in the ViewModel.
        if (isFlashRecent()) {
            viewModel.enableFlash()
        }
    }

    /**
     * Besides the button look, this turns the torch off, so it is called whenever the flash state
     * changes.
     */
    private fun showFlashOff() {
        binding.flashButton.setImageResource(R.drawable.ic_flash_off)
        binding.flashButton.setColorFilter(ContextCompat.getColor(requireContext(), R.color.camera_button_inactive))
        binding.flashButton.isChecked = false
        viewModel.disableTorch()
    }

    private fun showFlashOn() {
        binding.flashButton.setImageResource(R.drawable.ic_flash_on)
        binding.flashButton.isChecked = true
        binding.flashButton.setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.white))
        viewModel.enableTorch()
    }

    /**
     * Entering long mode cancels any pending callback and hides the auto-capture overlay.
     */
    private fun showLongModeOn() {
        binding.longModeButton.setImageResource(R.drawable.ic_long_mode_on)
        binding.longModeButton.setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.white))
        binding.longModeButton.isChecked = true
        cancelPendingRunnable()
        hideReceiptPreview()
    }

    /**
     * Only the tint and checked state are reset; the image resource set by showLongModeOn is left
     * as it is.
     */
    private fun resetLongModeButton() {
        binding.longModeButton.setColorFilter(ContextCompat.getColor(requireContext(), R.color.camera_button_inactive))
        binding.longModeButton.isChecked = false
    }

    /**
     * Runs in the view lifecycle scope, so it is cancelled with the view. startCamera needs an
     * attached PreviewView, so if the view is not attached yet the start waits for the attach
     * event.
     */
    private fun bindPreviewView() {
        viewLifecycleOwner.lifecycleScope.launch {
            val previewView = binding.previewView
            if (previewView.isAttachedToWindow) {
                // Every failure startCamera reports is logged with the out-of-memory code and
                // shown as the OOM camera dialog (id 0), whose buttons close the activity.
                viewModel.startCamera(this@ReceiptAnalyzeFragment, binding.previewView) { exception ->
                    FirebaseCrashlytics.getInstance().log("camera error:" + CAMERA_ERROR_OOM)
                    FirebaseCrashlytics.getInstance().recordException(exception)
                    showCameraError(CAMERA_ERROR_OOM)
                }
            } else {
                previewView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {
                        // The listener removes itself first, so the camera starts only once per
                        // bind call.
                        previewView.removeOnAttachStateChangeListener(this)
                        viewModel.startCamera(this@ReceiptAnalyzeFragment, binding.previewView) { exception ->
                            FirebaseCrashlytics.getInstance().log("camera error:" + CAMERA_ERROR_OOM)
                            FirebaseCrashlytics.getInstance().recordException(exception)
                            showCameraError(CAMERA_ERROR_OOM)
                        }
                    }

                    override fun onViewDetachedFromWindow(view: View) = Unit
                })
            }
        }
    }

    /**
     * Keeps the display on while the preview runs; allowScreenSleep undoes it in resetCaptureUi.
     */
    private fun preventScreenSleep() {
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun allowScreenSleep() {
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * The fragment root's height is read before the asynchronous capture, while the view is laid
     * out.
     */
    private fun captureFrame() {
        val previewHeight = requireView().height
        viewModel.takePicture { imageData, cropWidth, cropHeight, rotationDegrees ->
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Ratio of the preview height to the full display height; for example a 1800 px view
            // on a 2400 px display gives 0.75, passed on as cropRatio.
            val ratio = previewHeight.toDouble() / displayMetrics.heightPixels.toDouble()
            processCapturedImage(imageData, ratio, rotationDegrees)
        }
    }

    /**
     * Shared tail of the shutter path: the result arrives later through the analyzeResult
     * observer, which closes the progress dialog opened here.
     */
    private fun processCapturedImage(
        imageData: ByteArray,
        cropRatio: Double,
        rotationDegrees: Int
    ) {
        // The preview is stopped before analysis so the camera is not running while the progress
        // dialog is shown.
        resetCaptureUi()
        showProgressDialog()
        // The raw image is saved only when the ViewModel's isReceiptToLocal setting is on, and
        // before analysis starts.
        if (viewModel.isReceiptToLocal) {
            viewModel.saveImage(requireContext(), imageData, rotationDegrees)
        }

        if (viewModel.screenStates.longReceiptMode.isEnabled) {
            captureSource = "camera"
        }

        // The rotation and crop ratio are passed along with the raw image bytes.
        viewModel.analyzeImage(requireContext(), imageData, rotationDegrees, cropRatio)
    }

    /**
     * Fills the auto-capture overlay. Without a positive total both fields show the empty
     * placeholders. With a total, the amount is formatted and the date starts as the unknown
     * placeholder.
     */
    private fun showReceiptInfo(receiptInfo: ReceiptInfo?) {
        var formattedValue = getString(R.string.receipt_preview_amount_empty)
        var shownDate = getString(R.string.receipt_preview_date_empty)

        if (receiptInfo != null && receiptInfo.total > 0) {
            formattedValue = CurrencyFormatter.getInstance(requireContext())
                .formatWithSymbolAndExcludeFloat(receiptInfo.total)
            shownDate = getString(R.string.receipt_preview_date_unknown)

            // The date is built only when year, month and day are all positive, then set to the
            // start of that day.
            if (receiptInfo.date != null) {
                val year = receiptInfo.year
                val month = receiptInfo.month
                val day = receiptInfo.day
                if (year > 0 && month > 0 && day > 0) {
                    val dateTime = DateTime()
                    // An out-of-range value such as month 13, day 31 in a 30-day month or an hour
                    // above 23 throws IllegalFieldValueException; it is caught and the unknown
                    // placeholder stays.
                    try {
                        val withStartOfDay =
                            dateTime.withDate(year.toInt(), month.toInt(), day.toInt()).withTimeAtStartOfDay()
                        // 時刻 99 は時刻が読み取れなかったことを表す
                        if (receiptInfo.hour.toInt() != 99) {
                            val datePattern = DateTimeFormat.forPattern(getString(R.string.date_format_yyyymmddhhmm))
                            shownDate = datePattern.print(withStartOfDay.withHourOfDay(receiptInfo.hour.toInt()))
                        }
                    } catch (ignored: IllegalFieldValueException) {
                    }
                }
            }
        }

        // Both texts are always written, so a previous receipt's values never remain.
        binding.amountText.text = formattedValue
        binding.dateText.text = shownDate
    }

    /**
     * Fades the overlay and every descendant to alpha 0 over 250 ms; visibility is not changed.
     */
    private fun hideReceiptPreview() = fadeViewTree(binding.receiptPreviewLayout, 0.0f, 250L)

    /**
     * true shows the permission-denied view and disables the capture buttons; false does the
     * opposite.
     */
    private fun setControlsEnabled(disabled: Boolean) {
        binding.permissionLayout.permissionDeniedView.visibility = if (disabled) View.VISIBLE else View.INVISIBLE
        binding.flashButton.isEnabled = !disabled
        binding.longModeButton.isEnabled = !disabled
        binding.shutterButton.isEnabled = !disabled
        binding.controlLayout.buttonMenu.isEnabled = !disabled

        // The menu button is hidden during onboarding whatever the permission state.
        binding.controlLayout.buttonMenu.visibility = if (isOnboarding) View.GONE else View.VISIBLE
    }

    /**
     * Dismisses by tag the dialog opened by showProgressDialog, so both must use the same tag.
     */
    private fun dismissProgressDialog() {
        dialogHandler?.sendDismiss("analyzeReceiptProgressDialogTag")
    }

    private fun showProgressDialog() {
        dialogHandler?.sendProgressDialog(getString(R.string.analyzing_receipt), "analyzeReceiptProgressDialogTag")
    }

    private fun showCameraLaunchErrorToast() {
        Toast.makeText(getContext(), R.string.camera_app_not_found, Toast.LENGTH_SHORT).show()
    }

    private fun showCameraToast() {
        Toast.makeText(getContext(), R.string.camera_not_ready, Toast.LENGTH_SHORT).show()
    }

    /**
     * LockScreenManager.skipLock is raised before opening the picker; onPickedImage lowers it
     * again even when nothing was picked.
     */
    private fun launchGalleryPicker() {
        LockScreenManager.skipLock = true
        pickMediaLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    /**
     * Returns false only when no activity can handle the capture intent. In that case cameraUri
     * keeps its previous value and skipLock is not raised.
     */
    private fun launchCameraCapture(): Boolean {
        // The same temp.jpeg is reused for every capture, so each photo replaces the previous one.
        val temporaryFile =
            File(ImageStorage.getTempDirectory(requireContext()), "temp.jpeg")
        // The authority string must match the FileProvider declared for this package, or
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            requireContext(),
            "net.obsavan.android.file_provider",
            temporaryFile
        )
        try {
            takePictureLauncher.launch(uri)
            LockScreenManager.skipLock = true
        } catch (error: ActivityNotFoundException) {
            return false
        }
        // Stored only after a successful launch, for onCameraResult and onSaveInstanceState.
        cameraUri = uri
        return true
    }

    /**
     * Dialog id 4 has only an OK button and no routed action.
     */
    private fun showLongModeDialog() {
        dialogHandler?.showAlertDialog(
            "longModeDialogTag",
            4,
            getString(R.string.long_mode_title),
            getString(R.string.long_mode_message),
            R.string.dialog_button_ok
        )
    }

    /**
     * Dialog id 5: the positive button and cancel keep capturing through refreshCaptureState; the
     * negative button opens the edit screen with the stored receipt.
     */
    private fun showLongModeError() {
        dialogHandler?.showConfirmDialog(
            "longModeDialogTag",
            5,
            null,
            getString(R.string.long_mode_confirm_message),
            R.string.long_mode_confirm_positive,
            R.string.long_mode_confirm_negative
        )
    }

    private fun showGuide() {
        binding.controlLayout.guideView.visibility = View.VISIBLE
    }

    private fun hideGuide() {
        binding.controlLayout.guideView.visibility = View.INVISIBLE
    }

    /**
     * Starts the fade-in animation, then makes the hint view visible.
     */
    private fun showHintAnimated() {
        binding.controlLayout.hintView.startAnimation(
            AnimationUtils.loadAnimation(
                getContext(),
                R.anim.fade_in
            )
        )
        binding.controlLayout.hintView.visibility = View.VISIBLE
    }

    /**
     * The fade-out animation starts before the view is made invisible.
     */
    private fun hideHintAnimated() {
        binding.controlLayout.hintView.startAnimation(
            AnimationUtils.loadAnimation(
                getContext(),
                R.anim.fade_out
            )
        )
        binding.controlLayout.hintView.visibility = View.INVISIBLE
    }

    /**
     * Fades the overlay tree back to alpha 1 over 440 ms.
     */
    private fun showReceiptPreview() = fadeViewTree(binding.receiptPreviewLayout, 1.0f, 440L)

    /**
     * Removes the pending callback from the main handler if one is set; the reference is kept.
     */
    private fun cancelPendingRunnable() {
        pendingRunnable?.let(mainHandler::removeCallbacks)
    }

    // レイアウト/ナビゲーション補助
    private fun isHintShown(): Boolean = binding.controlLayout.hintView.isShown

    /**
     * Written by the flash button handler; -1 means the flash is off.
     */
    private fun setFlashTime(flashEnabled: Boolean) {
        flashEnabledTime = if (flashEnabled) System.currentTimeMillis() else -1L
    }

    /**
     * With FLASH_WAIT_TIME at 300000 ms, flash turned on at t=1000000 is recent until t=1300000.
     * The -1 sentinel makes the difference larger than the window, so false.
     */
    private fun isFlashRecent(): Boolean = System.currentTimeMillis() - flashEnabledTime < FLASH_WAIT_TIME

    /**
     * Alpha is animated on the container and then, recursively, on every descendant, so nested
     * children fade together with their parents.
     */
    private fun fadeViewTree(container: ViewGroup, alpha: Float, duration: Long) {
        container.animate().alpha(alpha).setDuration(duration).start()
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child is ViewGroup) {
                fadeViewTree(child, alpha, duration)
            } else {
                child.animate().alpha(alpha).setDuration(duration).start()
            }
        }
    }

    /**
     * The pager shows three hint images in order and opens only when hints are available; the
     * reference is kept so onResume can dismiss it.
     */
    private fun showSlideImages() {
        if (ReceiptHintAvailability.isAvailable()) {
            val imageIds = ArrayList<Int>()
            imageIds.add(R.drawable.receipt_hint_1)
            imageIds.add(R.drawable.receipt_hint_2)
            imageIds.add(R.drawable.receipt_hint_3)

            slideImageDialog = SlideImagePagerDialogFragment.newInstance(imageIds)
            slideImageDialog?.show(childFragmentManager, null)
        }
    }

    /**
     * Clears the reference when the user finishes the pager.
     */
    override fun onCompleteSlideImage() {
        slideImageDialog = null
    }

    /**
     * Picks the onboarding or normal edit intent and passes the capture source ("camera" or
     * "long") with this class's simple name.
     */
    private fun openEditInput(receiptInfo: ReceiptInfo, source: String) {
        val intent = if (isOnboarding) {
            EditInputActivity.createOnboardingIntent(
                requireContext(),
                receiptInfo,
                source,
                ReceiptAnalyzeFragment::class.java.simpleName
            )
        } else {
            EditInputActivity.createIntent(
                requireContext(),
                receiptInfo,
                source,
                ReceiptAnalyzeFragment::class.java.simpleName
            )
        }
        requireContext().startActivity(intent)
    }

    /**
     * Closes the host activity; used by the camera error dialogs and after opening settings from
     * the OOM analyze dialog.
     */
    private fun finishActivity() {
        requireActivity().finish()
    }

    /**
     * Opens the system app-details settings page for the package given by the "package" scheme
     * URI, where the user can grant the camera permission.
     */
    private fun openAppSettings() {
        val intent = Intent(
            "android.settings.APPLICATION_DETAILS_SETTINGS",
            Uri.fromParts("package", "net.obsavan.android", null)
        )
        startActivity(intent)
    }

    /**
     * Opens the app's own settings screen.
     */
    private fun openSettings() {
        startActivity(SettingsActivity.createIntent(requireContext()))
    }

    /**
     * skipLock is lowered on every return from the camera app. Analysis starts only when a photo
     * was taken and cameraUri is set.
     */
    private fun onCameraResult(isTaken: Boolean) {
        LockScreenManager.skipLock = false
        if (isTaken) {
            // "device" tells the following onResume not to restart the preview, because analysis
            // is already running.
            val uri = cameraUri ?: return
            captureSource = "device"
            resetCaptureUi()
            showProgressDialog()
            viewModel.analyzeUri(requireContext(), uri, false)
        }
    }

    /**
     * A null URI means the picker was closed without a choice; onResume then restarts the preview
     * as usual.
     */
    private fun onPickedImage(uri: Uri?) {
        LockScreenManager.skipLock = false
        if (uri == null) {
            return
        }
        captureSource = "picture"
        resetCaptureUi()
        showProgressDialog()
        viewModel.analyzeUri(requireContext(), uri, true)
    }

    /**
     * Logs the permission outcome; a refusal sets cameraPermissionDenied, which changes what
     * onResume does next.
     */
    private fun onCameraPermissionResult(granted: Boolean) {
        if (granted) {
            val analytics = FirebaseAnalytics.getInstance(requireContext())
            AnalyticsHelper.logReceiptCameraPermission(analytics, true)
        } else {
            val analytics = FirebaseAnalytics.getInstance(requireContext())
            AnalyticsHelper.logReceiptCameraPermission(analytics, false)
            cameraPermissionDenied = true
        }
    }

    /**
     * Shared teardown before every capture and on pause: cancels the pending callback, hides the
     * overlay, stops the camera and lets the screen sleep.
     */
    private fun resetCaptureUi() {
        cancelPendingRunnable()
        hideReceiptPreview()
        viewModel.stopCamera()
        allowScreenSleep()
    }
}

/*
 * Runs a receipt camera screen: it binds a CameraX preview and a still-capture use case to a
 * lifecycle, crops each captured JPEG to the viewport, and hands the bytes to ReceiptAnalyzer.
 * Three button states (flash, menu, long-receipt mode) live in LiveData and are read back as one
 * ScreenStates snapshot. That snapshot chooses the analysis path and, each time the camera opens,
 * the torch setting. Results go out once each through OneShotEvent, and camera or analysis errors
 * go to the private events stream behind isCameraReady. startCamera must finish binding before
 * takePicture is called, and every Rx subscription is disposed in onCleared.
 */
package net.obsavan.android.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import android.util.SizeF

import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import androidx.camera.core.ImageCaptureException
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider

import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.disposables.CompositeDisposable

import app.permission.ReceiptExporter

import java.io.ByteArrayOutputStream

import jp.co.torvora.receipt.data.ReceiptInfo

import net.obsavan.android.data.receipt.ReceiptAnalyzer
import net.obsavan.android.data.receipt.ReceiptAnalyzer.AnalyzeResult
import net.obsavan.android.data.repository.StorageSettingRepository
import androidx.lifecycle.map
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * The settings repository is read for isReceiptToLocal, and its last saved input tab is cleared
 * when camera binding fails.
 */
class ReceiptAnalyzeViewModel(
    private val context: Application,
    private val settingRepository: StorageSettingRepository
) : AndroidViewModel(context) {
    /**
     * Tags each ReceiptAnalyzeResult with the path that produced it: the standard and URI paths
     * set NORMAL, and the long-receipt path sets LONG.
     */
    enum class AnalyzeMode {
        NORMAL,
        LONG,
        AUTO_CAPTURE,
    }

    /**
     * Objects that only identify which button a ButtonState belongs to.
     */
    sealed class ButtonType {
        object FlashButtonType : ButtonType()
        object MenuButtonType : ButtonType()
        object LongReceiptButtonType : ButtonType()
    }

    /**
     * The state defaults to DISABLED, and the backing LiveData fields pass only a type, so every
     * button starts disabled.
     */
    data class ButtonState(val type: ButtonType, val state: State = State.DISABLED) {
        enum class State { ENABLED, DISABLED }

        val isEnabled: Boolean
            get() = state == State.ENABLED
        val isDisabled: Boolean
            get() = state == State.DISABLED

        /**
         * Returns the opposite state and leaves this instance unchanged; the toggle methods wrap
         * the result in a new ButtonState and post it.
         */
        fun toggledState(): State =
            when (state) {
                State.ENABLED -> State.DISABLED
                State.DISABLED -> State.ENABLED
            }
    }

    data class ScreenStates(
        val flash: ButtonState,
        val menu: ButtonState,
        val longReceiptMode: ButtonState
    )

    /**
     * LiveDataによる通知を1度だけ行うためのオブジェクト。
     */
    open class OneShotEvent(private val value: Any?) {
        /**
         * This flag belongs to the instance, so when LiveData redelivers the same OneShotEvent to
         * a new observer, the second consume returns null.
         */
        private var consumed = false

        /**
         * 値を取得する。1度だけ取得できる。2度目以降はnullを返す。
         */
        fun consume(): Any? {
            if (consumed) return null

            consumed = true
            return value
        }
    }

    /**
     * カメラエラー
     */
    sealed class CameraEvent(val eventType: Int) {
        /**
         * ErrorEvent comes from failed analyses and always carries type 1; CameraStateErrorEvent
         * carries the CameraX error code.
         */
        class ErrorEvent(eventType: Int, val throwable: Throwable?) : CameraEvent(eventType)
        class CameraStateErrorEvent(eventType: Int, val throwable: Throwable?) :
            CameraEvent(eventType)
    }

    data class ReceiptAnalyzeResult(
        val analyzeMode: AnalyzeMode,
        val analyzeResult: AnalyzeResult,
        val receiptInfo: ReceiptInfo?
    )

    /**
     * Both lateinit fields are set only inside bindUseCases, so calling takePicture before the
     * startCamera listener has run throws UninitializedPropertyAccessException.
     */
    private lateinit var cameraProvider: ProcessCameraProvider
    private lateinit var imageCapture: ImageCapture

    /**
     * Every Rx subscription in this class is added here so that onCleared can dispose of them
     * together.
     */
    private val disposables = CompositeDisposable()
    private val _analyzeResults = MutableLiveData<OneShotEvent>()
    val analyzeResult: LiveData<OneShotEvent>
        get() = _analyzeResults
    /**
     * Posting any CameraEvent here makes isCameraReady emit false.
     */
    private val events = MutableLiveData<CameraEvent>()

    /** false whenever the camera or an analysis reports an error. */
    val isCameraReady: LiveData<Boolean> = events.map { false }

    /**
     * Has no initial value and is written only by analyzeAutoCapture through postTorchState.
     */
    private val _torchState = MutableLiveData<Boolean>()
    private val _flashState = MutableLiveData(ButtonState(ButtonType.FlashButtonType))
    private val _menuState = MutableLiveData(ButtonState(ButtonType.MenuButtonType))
    private val _longReceiptModeState = MutableLiveData(ButtonState(ButtonType.LongReceiptButtonType))

    private var preview: Preview? = null
    private var camera: Camera? = null
    private val receiptAnalyzer = ReceiptAnalyzer()

    /**
     * Builds a new snapshot from the three LiveData values on each read; requireNotNull holds
     * because each backing field starts with a ButtonState. A value sent with postValue shows here
     * only after the main thread applies it.
     */
    val screenStates: ScreenStates
        get() = ScreenStates(
            requireNotNull(flashState.value),
            requireNotNull(menuState.value),
            requireNotNull(longReceiptModeState.value)
        )
    val flashState: LiveData<ButtonState>
        get() = _flashState
    val longReceiptModeState: LiveData<ButtonState>
        get() = _longReceiptModeState
    val menuState: LiveData<ButtonState>
        get() = _menuState

    val torchState: LiveData<Boolean>
        get() = _torchState

    /**
     * Reads the repository on every access; the value is not cached.
     */
    val isReceiptToLocal: Boolean
        get() = settingRepository.getReceiptToLocal()

    /**
     * Returns null for any format other than JPEG, and takePicture then skips its callback.
     * Otherwise it decodes the whole frame, draws only the cropRect region into a bitmap of the
     * crop size, and re-encodes that bitmap at quality 100.
     */
    private fun cropAndEncodeJpeg(image: ImageProxy): ByteArray? {
        val source =
            if (image.format == ImageFormat.JPEG) {
                val buffer = image.planes[0].buffer
                // Copies the first plane's whole buffer, which for a JPEG image holds the encoded
                // file.
                val bytes = ByteArray(buffer.capacity())
                buffer.get(bytes)
                bytes
            } else {
                null
            } ?: return null

        val sourceBitmap =
            BitmapFactory.decodeByteArray(
                source, 0, source.size
            )
        val cropRect = RectF(image.cropRect)
        val targetSize = SizeF(
            cropRect.width(),
            cropRect.height()
        )
        val croppedBitmap =
            Bitmap.createBitmap(
                targetSize.width.toInt(),
                targetSize.height.toInt(),
                Bitmap.Config.ARGB_8888
            )

        // Maps the crop rectangle onto a rectangle of the same size at the origin. For a crop of
        // left 100, top 50, width 400 and height 300, the point (100,50) goes to (-1,-1) and then
        // to (0,0), and (500,350) goes to (1,1) and then to (400,300): a pure shift.
        val matrix =
            RectF(cropRect).rectToRectMatrix(
                RectF(0f, 0f, cropRect.width(), cropRect.height())
            )
        Canvas(croppedBitmap).drawBitmap(
            sourceBitmap, matrix, Paint()
        )
        // The full frame is no longer needed once its crop is drawn, so its pixels are freed
        // before encoding.
        sourceBitmap.recycle()

        // use closes the stream; compression must finish before the cropped bitmap is recycled.
        return ByteArrayOutputStream().use { stream ->
            croppedBitmap.compress(
                Bitmap.CompressFormat.JPEG,
                100,
                stream
            )
            croppedBitmap.recycle()
            stream.toByteArray()
        }
    }

    /**
     * Stretches UNIT_RECT onto the receiver, scaling each axis independently because of FILL.
     */
    private fun RectF.unitToRectMatrix(): Matrix {
        val matrix = Matrix()
        matrix.setRectToRect(UNIT_RECT, this, Matrix.ScaleToFit.FILL)
        return matrix
    }

    /**
     * Maps the receiver to UNIT_RECT and then UNIT_RECT to the target; postConcat makes the second
     * mapping apply after the first.
     */
    private fun RectF.rectToRectMatrix(target: RectF): Matrix {
        val matrix = Matrix()
        matrix.setRectToRect(this, UNIT_RECT, Matrix.ScaleToFit.FILL)
        matrix.postConcat(target.unitToRectMatrix())
        return matrix
    }

    /**
     * The observer is tied to the owner; bindUseCases removes it before rebinding so that repeated
     * starts do not stack observers.
     */
    private fun observeCameraState(owner: LifecycleOwner, cameraInfo: CameraInfo) {
        cameraInfo.cameraState.observe(owner) {
            onCameraStateChanged(it)
        }
    }

    private fun onCameraStateChanged(state: CameraState) {
        when (state.type) {
            CameraState.Type.PENDING_OPEN -> {
            }

            CameraState.Type.OPENING -> {
            }

            // toggleFlash only posts the button state; the torch is set to match that state here
            // each time the camera reaches OPEN.
            CameraState.Type.OPEN -> {
                if (screenStates.flash.isEnabled) {
                    enableTorch()
                } else {
                    disableTorch()
                }
            }

            CameraState.Type.CLOSING -> {
            }

            CameraState.Type.CLOSED -> {
            }
        }

        // An error can accompany any state type; it is posted with its CameraX code and cause.
        state.error?.let { cameraErrorStateError ->
            val code = cameraErrorStateError.code
            val throwable = cameraErrorStateError.cause
            events.postValue(CameraEvent.CameraStateErrorEvent(code, throwable))
        }
    }

    private fun removeCameraStateObservers(owner: LifecycleOwner, cameraInfo: CameraInfo) {
        cameraInfo.cameraState.removeObservers(owner)
    }

    private fun postTorchState(enabled: Boolean) {
        this._torchState.postValue(enabled)
    }

    /**
     * Runs on the main executor once the provider future completes. It builds the preview and
     * capture use cases with the display's rotation, replaces any earlier binding, and binds both
     * with the view's viewport. Any exception is logged, clears the last saved input tab and is
     * passed to the callback.
     */
    private fun bindUseCases(
        cameraProviderFuture: ListenableFuture<*>,
        previewView: PreviewView,
        lifecycleOwner: LifecycleOwner,
        onCameraBindException: ((Exception) -> Unit)?
    ) {
        try {
            // The listener runs only after the future completes, so this get does not wait.
            cameraProvider = cameraProviderFuture.get() as ProcessCameraProvider
            preview =
                Preview
                    .Builder()
                    .setTargetRotation(previewView.display.rotation)
                    .build()
                    .also { it.setSurfaceProvider(previewView.surfaceProvider) }

            imageCapture =
                ImageCapture
                    .Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    .setTargetRotation(previewView.display.rotation)
                    .build()

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            // Unbinding first makes a repeated startCamera replace the use cases rather than add
            // to them.
            cameraProvider.unbindAll()
            camera?.let {
                removeCameraStateObservers(lifecycleOwner, it.cameraInfo)
            }

            // Binding with the viewport gives captured images the cropRect that cropAndEncodeJpeg
            // later applies; the !! calls throw inside the try, so a missing viewport ends in the
            // catch path.
            camera =
                cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    UseCaseGroup
                        .Builder()
                        .addUseCase(preview!!)
                        .addUseCase(imageCapture)
                        .setViewPort(previewView.viewPort!!)
                        .build()
                )

            observeCameraState(lifecycleOwner, camera?.cameraInfo!!)
        } catch (e: Exception) {
            Log.e("ReceiptAnalyzeViewModel", "Use case binding failed", e)
            settingRepository.removeLastSavedInputTab()

            onCameraBindException?.invoke(e)
        }
    }

    /**
     * Results are delivered tagged with AnalyzeMode.LONG. Errors from this stream are handled
     * like those of analyzeStandard.
     */
    private fun analyzeLong(
        context: Context,
        byteArray: ByteArray,
        imageRotation: Int, brightnessThreshold: Double
    ) {
        this.receiptAnalyzer
            .analyzeBytes(
                context = context, rawBytes = byteArray,
                imageRotation = imageRotation, brightnessThreshold = brightnessThreshold
            )
            .subscribeOn(Schedulers.io())
            .subscribe(
                { saveResult ->
                    onLongAnalysisResult(saveResult)
                },
                { e -> onAnalysisError(e) }
            )
            .let { disposables.add(it) }
    }

    /**
     * Pair is the androidx.core type; first must be an AnalyzeResult and second may be null.
     */
    private fun onLongAnalysisResult(saveResult: Pair<AnalyzeResult, ReceiptInfo?>) {
        val analyzeResult =
            saveResult.first as AnalyzeResult
        val receiptInfo = saveResult.second as ReceiptInfo?
        val result =
            ReceiptAnalyzeResult(
                AnalyzeMode.LONG,
                analyzeResult,
                receiptInfo
            )
        _analyzeResults.setValue(OneShotEvent(result))
    }

    /**
     * Shares subscribeAnalysis with analyzeUri, so results from both are tagged NORMAL.
     */
    private fun analyzeStandard(
        context: Context,
        byteArray: ByteArray,
        imageRotation: Int, brightnessThreshold: Double
    ) {
        this.receiptAnalyzer.analyzeBytesNormal(
            context = context,
            rawBytes = byteArray,
            imageRotation = imageRotation,
            brightnessThreshold = brightnessThreshold
        ).let { subscribeAnalysis(
            it
        )
        }
    }

    private fun subscribeAnalysis(flow: Single<Pair<AnalyzeResult, ReceiptInfo?>>) {
        flow
            .subscribeOn(Schedulers.io())
            .subscribe(
                { saveResult ->
                    onStandardAnalysisResult(saveResult)
                },
                { e -> onAnalysisError(e) }
            ).let { disposables.add(it) }
    }

    /**
     * Every analysis failure becomes an ErrorEvent of type 1 and is also recorded in Crashlytics.
     */
    private fun onAnalysisError(e: Throwable?) {
        events.setValue(CameraEvent.ErrorEvent(1, e))
        FirebaseCrashlytics.getInstance().recordException(e!!)
    }

    private fun onStandardAnalysisResult(saveResult: Pair<AnalyzeResult, ReceiptInfo?>) {
        val analyzeResult = saveResult.first as AnalyzeResult
        val receiptInfo = saveResult.second as ReceiptInfo?
        val result =
            ReceiptAnalyzeResult(
                AnalyzeMode.NORMAL,
                analyzeResult,
                receiptInfo
            )
        _analyzeResults.setValue(OneShotEvent(result))
    }

    /**
     * Returns null when no camera is bound; otherwise the future completes once CameraX has
     * applied the torch change.
     */
    fun disableTorch(): ListenableFuture<*>? =
        camera?.cameraControl?.enableTorch(
            false
        )

    fun enableTorch(): ListenableFuture<*>? =
        camera?.cameraControl?.enableTorch(
            true
        )

    fun loadReceiptInfo(context: Context): ReceiptInfo? =
        this.receiptAnalyzer.analyzeLong(context)

    /**
     * Forces ENABLED whatever the current state is, unlike toggleFlash.
     */
    fun enableFlash() {
        this._flashState.postValue(ButtonState(ButtonType.FlashButtonType, ButtonState.State.ENABLED))
    }

    fun reset() {
        receiptAnalyzer.reset()
    }

    /**
     * Posts whether ReceiptExporter judges that flash is required to torchState; failures are only
     * recorded, so isCameraReady is unaffected.
     */
    fun analyzeAutoCapture(context: Context, img: ByteArray, imageRotation: Int) {
        ReceiptExporter
            .detectFlashRequired(
                context,
                img,
                imageRotation
            ).subscribeOn(Schedulers.io()).subscribe({ isFlashRequired ->
                postTorchState(isFlashRequired)
            }, { FirebaseCrashlytics.getInstance().recordException(it) }).let { disposables.add(it) }
    }

    /**
     * カメラを開く。
     */
    fun startCamera(
        lifecycleOwner: LifecycleOwner,
        previewView: PreviewView,
        onCameraBindException: ((Exception) -> Unit)?
    ) {
        // Logs the name at the top of a new exception's stack trace, which is this method.
        Log.d(
            "ReceiptAnalyzeViewModel",
            Exception()
                .stackTrace.first().methodName
        )
        // The binding runs on the main executor because CameraX requires bindToLifecycle on the
        // main thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener(
            {
                bindUseCases(
                    cameraProviderFuture,
                    previewView,
                    lifecycleOwner,
                    onCameraBindException
                )
            },
            ContextCompat.getMainExecutor(context)
        )
    }

    /**
     * The long-receipt button's state at call time picks the path: ENABLED goes to analyzeLong,
     * and anything else goes to analyzeStandard.
     */
    fun analyzeImage(
        context: Context,
        byteArray: ByteArray,
        imageRotation: Int, brightnessThreshold: Double
    ) {
        if (screenStates.longReceiptMode.isEnabled) {
            analyzeLong(context, byteArray, imageRotation, brightnessThreshold)
        } else {
            analyzeStandard(context, byteArray, imageRotation, brightnessThreshold)
        }
    }

    /**
     * Detaches the preview surface first and then unbinds everything; the blocking get returns at
     * once when the provider is already initialized.
     */
    fun stopCamera() {
        Log.d(
            "ReceiptAnalyzeViewModel",
            Exception()
                .stackTrace
                .first()
                .methodName
        )
        preview?.setSurfaceProvider(null)
        ProcessCameraProvider.getInstance(context).get().let { it as ProcessCameraProvider }.unbindAll()
    }

    /**
     * The callback runs on the main executor and receives the cropped JPEG bytes, the uncropped
     * image width and height, and the rotation in degrees. The ImageProxy is closed afterwards,
     * including when cropping returns null and no callback runs.
     */
    fun takePicture(onTakePicture: (ByteArray, Int, Int, Int) -> Unit) {
        imageCapture.takePicture(
            ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    cropAndEncodeJpeg(image)?.let {
                        onTakePicture(
                            it,
                            image.width,
                            image.height,
                            image.imageInfo.rotationDegrees
                        )
                    }
                    image.close()
                }

                // Failures are only logged; the caller's callback is not invoked.
                override fun onError(exc: ImageCaptureException) {
                    Log.e(
                        "ReceiptAnalyzeViewModel",
                        "Photo capture failed: ${exc.message}",
                        exc
                    )
                }
            }
        )
    }

    /** Keeps a copy of the shot in the pictures folder, off the main thread. */
    fun saveImage(context: Context, data: ByteArray, rotation: Int) {
        // The returned value is ignored; only failures are acted on, by recording them.
        Single.fromCallable { ReceiptExporter.saveImageBytes(context, data, rotation) }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { FirebaseCrashlytics.getInstance().recordException(it) })
            .let { disposables.add(it) }
    }

    /**
     * Posts the opposite of the flash state in the current snapshot.
     */
    fun toggleFlash() {
        this._flashState.postValue(ButtonState(ButtonType.FlashButtonType, screenStates.flash.toggledState()))
    }

    fun toggleLongReceiptMode() {
        this._longReceiptModeState.postValue(
            ButtonState(ButtonType.LongReceiptButtonType, screenStates.longReceiptMode.toggledState())
        )
    }

    fun toggleMenu() {
        this._menuState.postValue(ButtonState(ButtonType.MenuButtonType, screenStates.menu.toggledState()))
    }

    /**
     * Disposing here stops pending analyses and exports from delivering results after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        this.disposables.clear()
    }

    /**
     * Goes through subscribeAnalysis, so URI results arrive tagged NORMAL and errors follow the
     * same path.
     */
    fun analyzeUri(context: Context, uri: Uri, isFromCamera: Boolean) {
        subscribeAnalysis(this.receiptAnalyzer.analyzeUri(context, uri, isFromCamera))
    }

    companion object {
        /**
         * An intermediate square from -1 to 1 on both axes; rectToRectMatrix maps into it and back
         * out, so it cancels out of the final matrix.
         */
        private val UNIT_RECT = RectF(-1f, -1f, 1f, 1f)
    }
}

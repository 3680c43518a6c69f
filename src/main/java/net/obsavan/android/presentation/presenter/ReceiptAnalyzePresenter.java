/*
 * Controls the receipt camera screen. It starts the camera preview only when the screen is resumed
 * and setTorchEnabled(true) has been called. It sends captured bytes or picked image URIs to the
 * analyzer held in the view model and turns the returned status into the receipt screen, an error
 * code or a preview restart. Analysis and save outcomes are parked as LiveData in the view model
 * and cleared by their observers once handled, so onCreate can re-attach to any that are still
 * pending. Long-receipt mode accumulates several shots in the analyzer until onLongReceiptFinish
 * shows the merged receipt.
 */
package net.obsavan.android.presentation.presenter;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import f.i.n.c;

import java.util.concurrent.TimeUnit;

import jp.co.torvora.receipt.data.ReceiptInfo;

import k.a.a0.b;
import k.a.o_2;
import k.a.u;

import net.obsavan.android.data.image.ReceiptImageStore;
import net.obsavan.android.data.receipt.ReceiptAnalysis.Status;
import net.obsavan.android.data.repository.impl.AppSettings;
import net.obsavan.android.data.repository.impl.ReceiptSettings;
import net.obsavan.android.helper.AnalyticsLogger;
import net.obsavan.android.helper.ConnectionHelper;
import net.obsavan.android.helper.OrientationHelper;
import net.obsavan.android.ui.screen.contract.ReceiptAnalyzeContract;
import net.obsavan.android.ui.screen.contract.ReceiptAnalyzeView;
import net.obsavan.android.ui.viewmodel.ReceiptAnalyzeViewModel;
import net.obsavan.android.util.DeviceUtils;

public class ReceiptAnalyzePresenter implements ReceiptAnalyzeContract {

    /**
     * Delay before the preview starts after setTorchEnabled(true): 50 ms when the SDK level is
     * above 23, otherwise 200 ms.
     */
    private static final int shortDelayMs = Build.VERSION.SDK_INT > 23 ? 50 : 200;

    /**
     * Delay before the preview starts after onResume: 400 ms when the SDK level is above 23,
     * otherwise 700 ms.
     */
    private static final int resumeDelayMs = Build.VERSION.SDK_INT > 23 ? 400 : 700;

    private final ReceiptAnalyzeView view;
    private ReceiptAnalyzeViewModel stateStore;
    /**
     * Starts true so the first onResume passes its guard. onResume and onPause each return early
     * when the flag already has the value they would set.
     */
    private boolean paused = true;

    /**
     * scheduleTimer does nothing while this is false, so the preview only starts after
     * setTorchEnabled(true).
     */
    private boolean torchEnabled = false;
    /**
     * Records the route that produced the current analysis ("picture", "device" or "camera") and
     * is passed to showReceipt. The value "device" also makes the next onResume skip the preview
     * restart once.
     */
    private String source;

    /**
     * The state store is not set here, so setViewModel must be called before any lifecycle
     * callback or click.
     */
    public ReceiptAnalyzePresenter(ReceiptAnalyzeView view) {
        this.view = view;
    }

	/**
	 * Static, so the value is shared by every presenter instance in the process.
	 */
	private static long lastFlashTime = -1;//Flashを最後にONにした時刻（OFF時は-1）
    
	/**
	 * Receiptライブラリへ画像URIの解析リクエスト
	 */
    private void analyzeUri(Uri uri, boolean isFromGallery) {
        u<c<Status, ReceiptInfo>> analyzing = stateStore.getAnalyzer().analyzeUri(view.getContext().getApplicationContext(), uri, isFromGallery);
        subscribeResult(analyzing);
    }

    private void analyzeBytes(byte[] bytes, int orientation, double angle) {
        u<c<Status, ReceiptInfo>> analyzing = stateStore.getAnalyzer().analyzeImage(view.getContext().getApplicationContext(), bytes, orientation, angle);
        subscribeResult(analyzing);
    }

    /**
     * In the error handler only the view is touched (progress hidden, error 0x01) and receipt gets
     * no value, so the observer does not run for that request. The LiveData is stored before
     * observing so that onCreate can re-attach while the analysis is still pending.
     */
    private void subscribeResult(u<c<Status, ReceiptInfo>> analyzing) {
        MutableLiveData<c<Status, ReceiptInfo>> receipt = new MutableLiveData<>();
        analyzing.t(k.a.h0.a.b())
                .r(receipt::l, throwable -> {
                    view.hideProgress();
                    view.showAnalyzeError(0x01);
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                });
        stateStore.setAnalyzeResult(receipt);
        observeResult();
    }

    /**
     * Receiptライブラリ解析結果をオブザーブ
     */
    private void observeResult() {
        stateStore.getAnalyzeResult().observe(view.getLifecycleOwner(),
                receipt -> {
                    // Clearing the stored result first keeps onCreate from delivering an already
                    // handled result again.
                    stateStore.setAnalyzeResult(null);
                    view.hideProgress();
                    // A SUCCESS status whose b_3 is null is turned into FAILURE_UNKNOWN, so
                    // showReceipt never receives null.
                    if (receipt.b_3 == null && receipt.a == Status.SUCCESS) {
                        receipt = new c<Status, ReceiptInfo>(Status.FAILURE_UNKNOWN, null);
                    }
                    Status result = (Status) receipt.a;
                    switch (result) {
                        case SUCCESS:
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(view.getContext());
                            AnalyticsLogger.logReceiptAnalyzeEvent(firebaseAnalytics, "analyze_succeed");
                            view.showReceipt((ReceiptInfo) receipt.b_3, source);
                            // Success returns here and leaves the preview stopped while the
                            // receipt is shown; every failure falls through to the restart below.
                            return;
                        case FAILURE_OOM:
                            AnalyticsLogger.logReceiptAnalyzeEvent(FirebaseAnalytics.getInstance(view.getContext()), "analyze_failure");
                            // Out-of-memory maps to error 0x02, while FAILURE and FAILURE_UNKNOWN
                            // map to 0x01.
                            view.showAnalyzeError(0x02);
                            break;
                        case FAILURE_UNKNOWN://（no break）
                        case FAILURE:
                            AnalyticsLogger.logReceiptAnalyzeEvent(FirebaseAnalytics.getInstance(view.getContext()), "analyze_failure");
                            view.showAnalyzeError(0x01);
                            break;
                    }
                    // The preview restarts only while resumed; after a pause, onResume starts it
                    // again through scheduleTimer.
                    if (!paused) {
                        view.startPreview();
                    }
                });
    }

    /**
     * Long mode adds the image to the accumulated receipt; an error is reported as FAILURE_UNKNOWN.
     */
    private void analyzeBytesLong(byte[] bytes, int orientation, double angle) {
        MutableLiveData<c<Status, ReceiptInfo>> receipt = new MutableLiveData<>();
        stateStore.getAnalyzer().addLongReceiptImage(view.getContext().getApplicationContext(), bytes, orientation, angle)
                .t(k.a.h0.a.b())
                .r(receipt::l, throwable -> {
                    // Because the error goes through the LiveData, observeLongResult handles it as
                    // well and hides the progress and restarts the preview.
                    receipt.l(new c<Status, ReceiptInfo>(Status.FAILURE_UNKNOWN, null));
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                });
        stateStore.setAnalyzeResult(receipt);
        observeLongResult();
    }

    private void observeLongResult() {
        stateStore.getAnalyzeResult().observe(view.getLifecycleOwner(),
                receipt -> {
                    stateStore.setAnalyzeResult(null);
                    view.hideProgress();
                    Status result = (Status) receipt.a;
                    // The error codes differ from observeResult here: FAILURE_OOM and
                    // FAILURE_UNKNOWN give 0x01, and FAILURE gives 0x02. SUCCESS shows the
                    // added-image notice and leaves the preview stopped.
                    switch (result) {
                        case SUCCESS:
                            view.showLongReceiptAdded();
                            return;
                        case FAILURE_OOM:
                        case FAILURE_UNKNOWN:
                            view.showAnalyzeError(0x01);
                            break;
                        case FAILURE:
                            view.showAnalyzeError(0x02);
                            break;
                    }
                    if (!paused) {
                        view.startPreview();
                    }
                });
    }

    private void observeSaveState() {
        stateStore.getSaveResult().observe(view.getLifecycleOwner(),
                success -> {
                    // Cleared first so onCreate does not replay it; only a false outcome reaches
                    // the view.
                    stateStore.setSaveResult(null);
                    if (success) {
                        return;
                    }
                    view.showSaveError();
                });

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Restores the settings panel and the mode from the state store, then re-attaches
        // observers to any analysis or save result still stored. The current mode decides which
        // observer handles a pending analysis.
        if (stateStore.isSettingsShown()) {
            view.showSettings();
        } else {
            view.hideSettings();
        }
        if (stateStore.isLongReceiptMode()) {
            view.showLongReceiptMode();
        } else {
            view.showNormalMode();
        }
        if (stateStore.getAnalyzeResult() != null) {
            if (stateStore.isLongReceiptMode()) {
                observeLongResult();
            } else {
                observeResult();
            }
        }
        if (stateStore.getSaveResult() != null) {
            observeSaveState();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (!paused) {
            return;
        }
        paused = false;

        // Returning with source "device" clears the marker and skips both the analyzer reset and
        // the preview restart, for this resume only.
        if (source != null && source.equals("device")) {
            source = null;
            return;
        }

        // In long mode, images accumulated before the pause are discarded on resume.
        if (stateStore.isLongReceiptMode()) {
            stateStore.getAnalyzer().reset();
        }
        scheduleTimer(resumeDelayMs);
    }

    /**
     * 指定時間後にプレビューを再開し、Flash状態を反映
     */
    private void scheduleTimer(int delayMs) {
        // Either a paused screen or a false torchEnabled stops the start, and the
        // non-short-circuit | reads both flags.
        if (paused | !torchEnabled) {
            return;
        }

        view.preparePreview();
        // The handle is kept so cancelTimer can reach it on pause or when the torch is disabled.
        timerDisposable = o_2.Q(delayMs, TimeUnit.MILLISECONDS)
                .C(k.a.z.b.a.a())
                .K(aLong -> {
            view.startPreview();
            // The stored flash flag is applied first. Then, if the flash was last switched on less
            // than five minutes ago, it is turned on again regardless of that flag.
            if (stateStore.isFlashOn()) {
                view.turnOnFlash();
            } else {
                view.turnOffFlash();
            }
            if (isFlashRecent()) {
                view.turnOnFlash();
            }
        });
    }

    /**
     * Flash点灯から５分以内？
     */
    private boolean isFlashRecent() {
        long now = System.currentTimeMillis();
        // 5*60*1000 is 300000 ms. When lastFlashTime is -1 the difference is now+1, far above the
        // limit, so a flash that was switched off never counts as recent.
        return now - lastFlashTime < (5*60*1000);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Returns early on a repeated pause so the camera is released only once.
        if (paused) {
            return;
        }
        paused = true;
        cancelTimer();
    }

    private b timerDisposable;
    /**
     * Shared by onPause and setTorchEnabled(false). It cancels any pending start, then stops the
     * preview and releases the camera; the next scheduleTimer asks the view to prepare the preview
     * again.
     */
    private void cancelTimer() {
        if (timerDisposable != null) {
            timerDisposable.e();
        }
        view.stopPreview();
        view.releaseCamera();
    }

    @Override
    public void setViewModel(ReceiptAnalyzeViewModel stateStore) {
        this.stateStore = stateStore;
    }

    //Flash点灯時刻を記録
    private void setFlashTime(boolean isOn) {
        lastFlashTime = isOn ? System.currentTimeMillis() : -1;
    }

    @Override
    public void setTorchEnabled(boolean on) {
        // A call with the current value is ignored, so the preview is not started or released
        // twice.
        if (torchEnabled == on) {
            return;
        }
        torchEnabled = on;
        if (on) {
            scheduleTimer(shortDelayMs);
        } else {
            cancelTimer();
        }
    }

    @Override
    public void onPreviewRestart() {
        // Even with zero delay, the preview only starts when resumed and enabled.
        scheduleTimer(0);
    }

    @Override
    public void onGuideClick() {
        if (view.isGuideShown()) {
            view.hideGuide();
        } else {
            view.showGuide();
        }
    }

    @Override
    public void onPermissionDenied() {
        AnalyticsLogger.logCameraPermission(FirebaseAnalytics.getInstance(view.getContext()), false);
    }

    @Override
    public void onPermissionGranted() {
        AnalyticsLogger.logCameraPermission(FirebaseAnalytics.getInstance(view.getContext()), true);
    }

    @Override
    public void onPictureClick() {
        view.openPicturePicker();
        view.closeMenu();
    }

    @Override
    public void onLongReceiptFinish() {
        view.showReceipt(stateStore.getAnalyzer().getLongReceipt(view.getContext()), "long");
    }

    @Override
    public void onCameraError(int errorCode) {
        view.showCameraError(errorCode);
        FirebaseCrashlytics.getInstance().recordException(new Exception("camera error:" + errorCode));
        ReceiptSettings.getInstance(view.getContext()).recordCameraError();
    }

    @Override
    public void onMenuClosed(int itemId) {
        view.closeMenu();
    }

    @Override
    public void onCloseClick() {
        AnalyticsLogger.logCameraClose(FirebaseAnalytics.getInstance(view.getContext()));
        view.close();
    }

    @Override
    public void onDeviceClick() {
        // Wifiの通信状態をチェック
        final WifiManager wifiManager = (WifiManager) view.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi must be switched on and a connection must be present, checked in that order,
        // before the device import opens; each failure shows its own message.
        if (!wifiManager.isWifiEnabled()) {
            view.showWifiDisabled();
            return;
        }
  
        boolean isAvailable = ConnectionHelper.isConnected(view.getContext());
        if (!isAvailable) {
            view.showDeviceDisconnected();
            return;
        }

        view.openDeviceImport();
    }

    @Override
    public void onSettingsClick() {
        // The current flag picks the branch and is flipped only afterwards. Closing settings also
        // closes the guide if it is open.
        if (stateStore.isSettingsShown()) {
            view.hideSettings();
            if (view.isGuideShown()) {
                view.hideGuide();
            }
        } else {
            AnalyticsLogger.logReceiptCameraEvent(FirebaseAnalytics.getInstance(view.getContext()), "settings_tap");
            view.showSettings();
        }
        stateStore.setSettingsShown(!stateStore.isSettingsShown());
    }

    @Override
    public void onFaqClick() {
        view.openFaq();
    }

    @Override
    public void onStartClick() {
        // Besides the start event, a granted camera permission is logged. The screen is then
        // closed and the started flag is recorded in the app settings.
        AnalyticsLogger.logCameraPermission(FirebaseAnalytics.getInstance(view.getContext()), true);
        AnalyticsLogger.logCameraStart(FirebaseAnalytics.getInstance(view.getContext()));
        view.showStartMessage();
        view.close();

        AppSettings.getInstance(view.getContext()).setReceiptCameraStarted();
    }

    @Override
    public void onHelpClick() {
        view.showHelp();
    }

    @Override
    public void onResultDismissed() {
        view.stopPreview();

        // The preview is always stopped first. It is restarted, with the shutter reset, only when
        // no result is on screen.
        if (!view.isResultShowing()) {
            view.startPreview();
            view.resetShutter();
        }
    }

    @Override
    public void onLongReceiptModeClick() {
        if (stateStore.isLongReceiptMode()) {
            view.showNormalMode();
        } else {
            AnalyticsLogger.logReceiptCameraEvent(FirebaseAnalytics.getInstance(view.getContext()), "long_receipt_mode_on");
            view.showLongReceiptMode();
            view.showLongReceiptGuide();
        }
        // The analyzer is reset on every toggle, so switching mode in either direction drops any
        // accumulated long-receipt images.
        stateStore.setLongReceiptMode(!stateStore.isLongReceiptMode());
        stateStore.getAnalyzer().reset();
    }

    @Override
    public void onSettingsScreenClick() {
        view.openSettingsScreen();
    }

    @Override
    public void onPictureSelected(Uri uri) {
        // source is set before the analysis starts so the observer's showReceipt call reports the
        // right route.
        source = "picture";
        analyzeUriInternal(uri, true);
    }

    @Override
    public void onDeviceImageSelected(Uri uri) {
        source = "device";
        // "device" here also makes the next onResume skip the preview restart.
        analyzeUriInternal(uri, false);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRotationChanged(int rotation) {
    }

    @Override
    public void onManualInputClick() {
        view.openManualInput();
    }

    @Override
    public void onListClick() {
        view.openReceiptList();
    }

    private void analyzeUriInternal(Uri uri, boolean isFromGallery) {
        // Stops the preview and shows progress before analysis; the result observer hides the
        // progress again.
        view.stopPreview();
        view.showProgress();
        analyzeUri(uri, isFromGallery);
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onHistoryClick() {
        view.openHistory();
    }

    @Override
    public void onFlashClick() {
        if (stateStore.isFlashOn()) {
            view.turnOffFlash();
        } else {
            view.turnOnFlash();
            AnalyticsLogger.logReceiptCameraEvent(FirebaseAnalytics.getInstance(view.getContext()), "flash_on");
        }
        // Both calls read isFlashOn before it is flipped, so they must keep this order. Turning
        // the flash on records the current time, and turning it off resets the time to -1.
        setFlashTime(!stateStore.isFlashOn());
        stateStore.setFlashOn(!stateStore.isFlashOn());
    }

    @Override
    public void onShutterClick() {
        AnalyticsLogger.logReceiptCameraEvent(FirebaseAnalytics.getInstance(view.getContext()), "shutter_tap");
        view.takePicture();
    }

    @Override
    public void onPictureTaken(byte[] data, double angle) {
        // Devices flagged by DeviceUtils keep the preview running during capture; on all others it
        // is stopped here.
        if (!DeviceUtils.isPreviewKeptOnCapture()) {
            view.stopPreview();
        }
        view.showProgress();

        int orientation = OrientationHelper.getInstance().getRotation(view.getHostActivity());

        boolean isSaveCacheEnabled = ReceiptSettings.getInstance(view.getContext()).isSaveCacheEnabled();
        // The cache save runs alongside the analysis and reports only through observeSaveState.
        if (isSaveCacheEnabled) {
            saveBytes(data, orientation);
        }

        // In long mode source is left unchanged, because the merged receipt is shown later with
        // the source "long".
        if (stateStore.isLongReceiptMode()) {
            analyzeBytesLong(data, orientation, angle);
        } else {
            source = "camera";
            analyzeBytes(data, orientation, angle);
        }

    }

    private void saveBytes(byte[] data, int orientation) {
        MutableLiveData<Boolean> success = new MutableLiveData<>();
        ReceiptImageStore
                .save(view.getContext(), data, orientation)
                .t(k.a.h0.a.b())
                .r(success::l, throwable -> {
                    // A failed save is posted as false, so the observer shows the save-error
                    // message.
                    success.l(false);
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                });
        stateStore.setSaveResult(success);
        observeSaveState();
    }

}

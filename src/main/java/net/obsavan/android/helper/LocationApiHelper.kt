/*
 * Wraps the fused location provider. A resolve call checks that the helper is enabled and that
 * both location permissions are granted, then asks the settings client whether the request can be
 * met. On success it starts updates on the main looper and forwards them to the listener. When the
 * settings need a change, the resolution is launched from a fragment or through an
 * ActivityResultLauncher, unless the stored never-show preference is set. updatesRequested lets
 * stopLocationUpdates remove only a callback that was registered.
 */
package net.obsavan.android.helper

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.repository.provider.StorageSettingRepositoryProvider

/**
 * The helper is itself the LocationCallback, so this same object is registered with and removed
 * from the fused client. requestCode is used only by the fragment-based resolution.
 */
class LocationApiHelper(
    private val activity: Activity,
    private val requestCode: Int,
    private val listener: OnLocationResultListener
) : LocationCallback() {

    interface OnLocationResultListener {
        fun onLocationResult(locationResult: LocationResult)
    }

    /**
     * Only gates checkLocationSettings2. Turning it off does not stop updates that are already
     * running.
     */
    private var enabled = true
    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)
    private val settingsClient: SettingsClient = LocationServices.getSettingsClient(activity)
    /**
     * lateinit, but always assigned by the init block before any other method can run.
     */
    private lateinit var locationRequest: LocationRequest
    private var updatesRequested = false

    init {
        createLocationRequest()
    }

    private fun createLocationRequest() {
        locationRequest = LocationRequest().apply {
            // デフォルトで30分間隔
            interval = 30L * 60 * 1000
            fastestInterval = 60L * 1000
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }
    }

    /**
     * 有効を設定する
     *
     * @param enabled trueで有効
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @SuppressLint("MissingPermission")
    private fun checkLocationSettings2(resolveListener: (ResolvableApiException) -> Unit) {
        // Both FINE and COARSE must be granted. If either is missing, the call ends silently and
        // no permission is requested here.
        if (!enabled) {
            return
        }
        // 位置情報のパーミッションが無い場合
        if (
            ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // 何もしない。
            return
        }

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        // Asynchronous. Success starts updates, while a failure with RESOLUTION_REQUIRED hands the
        // exception to resolveListener. Other status codes are dropped.
        settingsClient.checkLocationSettings(builder.build())
            .addOnSuccessListener {
                startLocationUpdates()
            }
            .addOnFailureListener { exception ->
                if ((exception as ApiException).statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // startIntentSenderForResult in resolveInFragment can throw
                        // SendIntentException. It is recorded to Crashlytics rather than thrown
                        // out of the failure listener.
                        resolveListener(exception as ResolvableApiException)
                    } catch (e: IntentSender.SendIntentException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            }
    }

    /**
     * 位置を有効にするダイアログを表示する
     */
    fun resolveFromActivity(activity: Activity, launcher: ActivityResultLauncher<IntentSenderRequest>) {
        // The activity argument is used only for the never-show preference check. The launcher's
        // own callback receives the settings result.
        checkLocationSettings2 { exception ->
            resolveInActivity(activity, launcher, exception)
        }
    }

    /**
     * 位置を有効にするダイアログを表示する
     */
    fun resolveFromFragment(fragment: Fragment) {
        // this is the helper, which gives resolveInFragment the requestCode under which the
        // fragment receives the result in onActivityResult.
        checkLocationSettings2 { exception ->
            resolveInFragment(fragment, this, exception)
        }
    }

    override fun onLocationResult(locationResult: LocationResult) {
        super.onLocationResult(locationResult)
        // Runs on the main looper passed in startLocationUpdates.
        listener.onLocationResult(locationResult)
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            this,
            Looper.getMainLooper()
        )
        updatesRequested = true
    }

    fun stopLocationUpdates() {
        // Skips removal when startLocationUpdates was never reached, for example after a missing
        // permission or a failed settings check.
        if (updatesRequested) {
            fusedLocationClient.removeLocationUpdates(this)
        }
        updatesRequested = false
    }

    companion object {
        private fun resolveInFragment(
            fragment: Fragment,
            locationApiHelper: LocationApiHelper,
            exception: ResolvableApiException
        ) {
            val context = fragment.context
            // When the fragment has no context, the preference check is skipped and the resolution
            // is still started.
            if (context != null &&
                StorageSettingRepositoryProvider.get(context).isNeverShowLocPermission()
            ) {
                return
            }
            fragment.startIntentSenderForResult(
                exception.resolution.intentSender,
                locationApiHelper.requestCode,
                null, 0, 0, 0, null
            )
        }
        private fun resolveInActivity(
            activity: Activity,
            launcher: ActivityResultLauncher<IntentSenderRequest>,
            exception: ResolvableApiException
        ) {
            if (StorageSettingRepositoryProvider.get(activity).isNeverShowLocPermission()) {
                return
            }
            launcher.launch(IntentSenderRequest.Builder(exception.resolution).build())
        }
    }
}

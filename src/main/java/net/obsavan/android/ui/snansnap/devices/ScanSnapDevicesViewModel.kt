/*
 * Drives a scanner screen through one ScanState flow. searchDevices asks a PFUDeviceManager to
 * search, and refreshDevices copies its device list into devices. startScan picks a device by
 * index and connects with a given or stored password, disconnectDevice opens a scan session if
 * needed and scans into the app's files directory, and completeScan or finishScan closes the
 * session depending on the model. Device calls run on Dispatchers.IO inside viewModelScope, and
 * results reach the UI through StateFlows. The state in deviceManager, selectedDevice and password
 * is shared, so searchDevices must run before refreshDevices, and startScan must run before the
 * scan and password methods can act.
 */
package net.obsavan.android.ui.snansnap.devices

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.repository.provider.SettingRepositoryHolder
import app.res.ResourceIds2
import com.velralio.pfu.mobile.device.PFUDevice
import com.velralio.pfu.mobile.device.PFUDeviceManager
import com.velralio.pfu.mobile.device.PFUSSDevice
import com.velralio.pfu.mobile.device.PFUSSDeviceManager
import com.velralio.pfu.mobile.device.SSDeviceError
import com.velralio.pfu.mobile.device.SSDeviceScanSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.SettingRepository

class ScanSnapDevicesViewModel(
    private val application: Application,
    private val settingRepository: SettingRepository,
) : ViewModel() {

    companion object {
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // The cast throws ClassCastException unless the factory is used with a
                // ZaimApplication in the extras.
                val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as ZaimApplication
                return ScanSnapDevicesViewModel(application, SettingRepositoryHolder.getRepository(application)) as T
            }
        }
    }

    /**
     * SEARCHING is set only by searchDevices, INPUT_PASSWORD only by requestPassword, SCANNING
     * only after scanDocuments and SCANNED only by completeScan; most other paths fall back to
     * NONE.
     */
    enum class ScanState {
        NONE, SEARCHING, INPUT_PASSWORD, SCANNING, SCANNED
    }

    private val _scanState = MutableStateFlow(ScanState.NONE)
    val scanState: StateFlow<ScanState> = _scanState.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    private val _devices = MutableStateFlow(emptyList<PFUDevice>())
    val devices: StateFlow<List<PFUDevice>> = _devices.asStateFlow()

    /**
     * Stays true until completeScan runs for a product whose ID contains "scansnap ix2500";
     * nothing shown sets it back to true.
     */
    private val _canScan = MutableStateFlow(true)
    val canScan: StateFlow<Boolean> = _canScan.asStateFlow()

    /**
     * Assigned only inside searchDevices, so calling refreshDevices first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deviceManager: PFUDeviceManager
    private var selectedDevice: PFUSSDevice? = null
    /**
     * Holds only a password passed explicitly to startScan, so savePassword never writes back one
     * read from the repository.
     */
    private var password: String? = null

    /**
     * スキャン設定の名前と説明を設定する
     */
    init {
        val settingName = application.getString(ResourceIds2.scanSettingName)
        PFUSSDevice.setScanSettingName(application, settingName)

        val settingDescription = application.getString(ResourceIds2.scanSettingDescription)
        PFUSSDevice.setScanSettingDescription(application, settingDescription)
    }

    /**
     * エラーコードを文字列に変換する（エラーなしの場合はnull）
     */
    private fun toErrorMessage(error: SSDeviceError): String? {
        val errorCodeId = when (error.errorCode) {
            // A code of 0 means no error, so callers treat a non-null error object with code 0 as
            // success.
            0 -> return null
            40961 -> ResourceIds2.scanSnapError40961
            40962 -> ResourceIds2.scanSnapError40961
            40963 -> ResourceIds2.scanSnapError40963
            40964 -> ResourceIds2.scanSnapError40964
            40965 -> ResourceIds2.scanSnapError40965
            40966 -> ResourceIds2.scanSnapError40966
            40968 -> ResourceIds2.scanSnapError40968
            40969 -> ResourceIds2.scanSnapError40969
            else -> ResourceIds2.scanSnapErrorOther
        }
        // Unknown codes still yield the generic message, so only code 0 yields null.
        return application.resources.getString(errorCodeId)
    }

    /**
     * パスワードを保存する
     */
    fun savePassword() = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // Does nothing until startScan has chosen a device and was given a password, and after
            // clearPassword.
            val device = selectedDevice ?: return@withContext
            val password = this@ScanSnapDevicesViewModel.password ?: return@withContext
            settingRepository.saveScanSnapPassword(device.deviceName, password)
        }
    }

    /**
     * セッションを確立してスキャンを開始する
     */
    fun disconnectDevice() = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            val selectedDevice = selectedDevice ?: return@withContext

            // completeScan ends the session only for some models, so for others a later call
            // reuses the open session and skips beginScanSession.
            if (!selectedDevice.isBeginScanSession) {
                val beginError = selectedDevice.beginScanSession()

                if (beginError != null) {
                    toErrorMessage(beginError)?.let { message ->
                        _scanState.value = ScanState.NONE
                        _errorMessage.value = message
                        return@withContext
                    }
                }
            }

            val ssDeviceScanSettings = SSDeviceScanSettings()
            // Scanned files go to the app-private files directory.
            ssDeviceScanSettings.saveFolderPath = application.applicationContext.filesDir.path
            ssDeviceScanSettings.fileFormat = 0

            // ScanSnap iX100の場合は給紙モードを設定する
            if (selectedDevice.productID?.contains("scansnap ix100") == true) {
                ssDeviceScanSettings.feedMode = 1
            }

            val scanError = selectedDevice.scanDocuments(ssDeviceScanSettings)

            // A null result or an error object whose code is 0 gets past the message check, so
            // SCANNING is set then.
            if (scanError != null) {
                toErrorMessage(scanError)?.let { message ->
                    _scanState.value = ScanState.NONE
                    _errorMessage.value = message
                    return@withContext
                }
            }

            // 状態を更新
            _scanState.value = ScanState.SCANNING
        }
    }

    /**
     * スキャンを完了して状態を設定する
     */
    fun completeScan() = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // スキャンが完了したので、セッションを終了する
            selectedDevice?.let { selectedDevice ->
                val productID = selectedDevice.productID!!
                if (productID.contains("scansnap ix1500") || productID.contains("scansnap ix1600")) {
                    selectedDevice.endScanSession()
                }
                // ScanSnap iX2500以外の場合にスキャン可能とする
                _canScan.value = !productID.contains("scansnap ix2500")
            }

            // スキャンが完了したので、状態を設定する
            _scanState.value = ScanState.SCANNED
        }
    }


    /**
     * デバイスを検索
     */
    fun searchDevices() = viewModelScope.launch {
        // 状態チェック
        if (_scanState.value != ScanState.NONE) {
            // Only one search can run at a time, and none starts while a password prompt or scan
            // is in progress.
            return@launch
        }

        // スキャナーのリストをクリア
        _devices.value = emptyList()

        // 状態を変更
        _scanState.value = ScanState.SEARCHING

        // バックグラウンドでデバイスを検索
        withContext(Dispatchers.IO) {
            // A new manager is created on each search and replaces the one refreshDevices reads.
            deviceManager = PFUDeviceManager.getDeviceManagerWithType(
                PFUSSDeviceManager::class.java,
                4150,
                application
            )
            // A null result ends the search at once without the not-found check below.
            val error = deviceManager.searchForDevices(0) as SSDeviceError?
            if (error == null) {
                _scanState.value = ScanState.NONE
                return@withContext
            }

            // エラーが発生した場合はメッセージを表示する
            val errorString = toErrorMessage(error)
            if (errorString != null) {
                _errorMessage.value = errorString
                _scanState.value = ScanState.NONE
                return@withContext
            }

            // デバイスが見つからない場合はメッセージを表示する
            delay(1000)
            if (devices.value.isEmpty()) {
                val notFoundString = application.resources.getString(ResourceIds2.noDevicesFound)
                _errorMessage.value = notFoundString
            }
            _scanState.value = ScanState.NONE
        }
    }

    /**
     * デバイスをリフレッシュ
     */
    fun refreshDevices() {
        _scanState.value = ScanState.NONE
        // Also resets the state from SEARCHING, so a new search can start.
        _devices.value = deviceManager.deviceList
    }

    /**
     * エラーを表示
     */
    fun showError(message: String) {
        _scanState.value = ScanState.NONE
        _errorMessage.value = message
    }

    /**
     * パスワード入力
     */
    fun requestPassword() {
        _scanState.value = ScanState.INPUT_PASSWORD
    }

    /**
     * スキャンをキャンセル
     */
    fun cancelScan() = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // State returns to NONE even when no device was selected.
            selectedDevice?.cancelScan()
            _scanState.value = ScanState.NONE
        }
    }

    /**
     * デバイスを選択して接続する
     */
    fun startScan(index: Int, password: String? = null) = viewModelScope.launch {
        // Clears any earlier error, and resets the state even during an ongoing search, so
        // searchDevices' guard no longer blocks a new search.
        _scanState.value = ScanState.NONE
        _errorMessage.value = null

        // パスワードを設定してデバイスに接続する
        withContext(Dispatchers.IO) {
            // The index refers to the current devices list; an out-of-range index throws, and a
            // device of another type fails the cast.
            selectedDevice = devices.value[index] as PFUSSDevice
            selectedDevice?.let { selectedDevice ->
                if (password != null) {
                    // Kept so that savePassword can store it under this device's name once the
                    // scan works.
                    this@ScanSnapDevicesViewModel.password = password
                    selectedDevice.setPassword(this@ScanSnapDevicesViewModel.password)
                    selectedDevice.connect()
                } else {
                    // Without an explicit password, the one saved by savePassword for this device
                    // name is used; if none is saved, the device connects without setting one.
                    var password = settingRepository.getScanSnapPassword(selectedDevice.deviceName)
                    if (password != null) {
                        selectedDevice.setPassword(password)
                    }
                    selectedDevice.connect()
                }
            }
        }
    }

    /**
     * パスワードをクリア
     */
    fun clearPassword() {
        password = null
    }

    /**
     * スキャンを終了する
     */
    fun finishScan() = viewModelScope.launch {
        // セッションを終了してデバイスとの接続を切断する
        withContext(Dispatchers.IO) {
            selectedDevice?.let {
                // Ends the session only if one is open, for example for models whose session
                // completeScan left running.
                if (it.isBeginScanSession) {
                    it.endScanSession()
                }
                it.disconnect()
            }
            // Set even when no device is selected, so the screen always returns to its idle state.
            _scanState.value = ScanState.NONE
        }
    }

    /**
     * エラーメッセージをクリア
     */
    fun clearError() {
        _errorMessage.value = null
    }
}

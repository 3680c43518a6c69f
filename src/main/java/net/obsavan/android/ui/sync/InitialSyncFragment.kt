/*
 * Runs a user's initial sync and shows its progress while it runs. Settings come from the
 * arguments set by newInstance, and the sync starts in onViewCreated. The result goes to the host
 * activity through OnInitialSyncFragmentListener, and a failure opens a retry dialog. The pipeline
 * first emits a timer marker, then a zip of the fetched user status (the new-user check) and the
 * runSync result, which runs on the io scheduler. That pipeline is replayed and kept in the static
 * syncTask, and SyncMessageHandler is also held statically, so a recreated fragment rejoins a
 * running sync and receives its progress callbacks. Those callbacks are posted to the main looper
 * before any views change.
 */
package net.obsavan.android.ui.sync

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.money.CurrencyFormatter
import io.reactivex.disposables.Disposable
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.local.utils.MoneyUtils.SyncType
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.helper.SyncMessageHandler
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import io.reactivex.Observable as RxObservable
import res.Ids
import res.Layouts
import res.Strings
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.storage.AppLogger

/**
 * 初回同期処理用Fragment
 */
class InitialSyncFragment : Fragment(), SyncHelper.OnSyncStateListener {
    /**
     * 同期処理のイベント通知用リスナ
     */
    interface OnInitialSyncFragmentListener {
        /**
         * ユーザがプロファイル同期をキャンセルした場合に呼び出される
         */
        fun onCancel()

        /**
         * 初回同期が完了したときに呼び出される
         *
         * @param isNoProfile
         * trueの場合、既存プロフィールが無い
         */
        fun onFinishSync(isNoProfile: Boolean)

        /**
         * 同期処理が開始されたときの処理
         */
        fun onStartSync()
    }

    // progress関係
    private lateinit var progressBar: ProgressBar
    private lateinit var progressMessage: TextView
    private lateinit var handler: Handler
    /**
     * Last download count shown; saved in onSaveInstanceState and restored while a sync is still
     * running.
     */
    private var downloadProgress = 0
    /**
     * US grouping makes a count of 12345 appear as "12,345" whatever the device locale.
     */
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.US)

    // 通知リスナ
    private var listener: OnInitialSyncFragmentListener? = null

    // 同期パイプライン用のアプリケーションContext（デタッチ後も有効）
    private lateinit var appContext: Context

    // 同期処理の購読
    private var syncDisposable: Disposable? = null

    // 設定値
    private var userId = 0
    private var downloadOnly: Boolean = false
    private var syncType: SyncType = SyncType.NORMAL

    /****************************************
     * Fragmentライフサイクルメソッド
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // checkNewUser and runSync run on the io thread and may finish after detach, so they use
        // this context instead of requireContext().
        appContext = context.applicationContext

        // The host must implement the listener, or attaching throws.
        if (context is OnInitialSyncFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(
                context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/InitialSyncFragment onCreate")
        super.onCreate(savedInstanceState)

        // Missing arguments keep the defaults: user 0, downloadOnly false and NORMAL.
        arguments?.let { bundle ->
            userId = bundle.getInt("user_id")
            downloadOnly = bundle.getBoolean("download_only")

            // Reset first, so a null or missing sync_type leaves NORMAL.
            syncType = SyncType.NORMAL
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                bundle.getSerializable("sync_type", SyncType::class.java)
            else
                @Suppress("DEPRECATION")
                bundle.getSerializable("sync_type") as SyncType?
            if (type != null) {
                syncType = type
            }
        }

        // The monitor is static and is created only once, while each onCreate registers the newest
        // fragment as its listener.
        if (syncStateMonitor == null) {
            syncStateMonitor = SyncMessageHandler()
        }

        syncStateMonitor?.setSyncStateListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(Layouts.fragmentInitialSync, container, false)

        progressBar = view.findViewById(Ids.progressBar)
        progressMessage = view.findViewById(Ids.progressMessage)

        // Sync callbacks may arrive off the main thread, so view updates go through this handler.
        handler = Handler(Looper.getMainLooper())

        // Views must exist before restoreProgress writes to them, so this comes after the lookups.
        restoreProgress(savedInstanceState)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host is notified before startSync subscribes.
        listener?.onStartSync()

        // インセット分の下 padding を設定
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, innerInsets ->
            val navInsets = innerInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.findViewById<View>(Ids.contentContainer).setPadding(0, 0, 0, navInsets.bottom)
            innerInsets
        }

        // Runs on every view creation, including after rotation; the kept syncTask makes a
        // recreated fragment rejoin instead of restarting.
        startSync(userId, downloadOnly, syncType)
    }

    override fun onResume() {
        super.onResume()
        syncStateMonitor?.resume()
    }

    override fun onPause() {
        syncStateMonitor?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // Only this subscription is dropped: autoConnect never disconnects, so the sync keeps
        // running and its replayed result waits for the next subscriber.
        syncDisposable?.dispose()
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // Results that arrive after detach reach no listener, because listener is null-checked.
        listener = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saved with download_progress so a recreated view can show the same state.
        outState.putInt("progress", progressBar.progress)
        outState.putInt("download_progress", downloadProgress)
    }

    /**
     * Activity画面回転時の回復処理
     *
     * @param savedInstanceState Bundle
     */
    private fun restoreProgress(savedInstanceState: Bundle?) {
        savedInstanceState?.let { bundle ->
            if (syncTask != null) {
                setProgressBar(bundle.getInt("progress"))
                setProgressMessage(bundle.getInt("download_progress"))
            }
        }
    }

    /**
     * ダウンロードメッセージ更新処理
     *
     * @param progress 進捗
     */
    private fun setProgressMessage(progress: Int) {
        downloadProgress = progress
        // Zero hides the message; INVISIBLE keeps its layout space, so the bar does not shift.
        if (downloadProgress != 0) {
            progressMessage.visibility = View.VISIBLE
            progressMessage.text = resources.getString(
                Strings.syncDownloadProgress, numberFormat.format(progress as Any)
            )
        } else {
            progressMessage.visibility = View.INVISIBLE
        }
    }

    /**
     * ダウンロードリストプログレスバー更新処理
     *
     * @param progress 進捗
     */
    private fun setProgressBar(progress: Int) {
        // Zero leaves the bar unchanged, so it stays indeterminate until the first positive value
        // switches it to a determinate value.
        if (progress == 0) {
            return
        }

        progressBar.isIndeterminate = false
        progressBar.progress = progress
    }

    /**
     * ダウンロードエラー時のダイアログ表示
     */
    private fun showRetryDialog() {
        // The dialog cannot be dismissed, so the user must retry with the same settings or cancel
        // through the host; syncTask is already null here, so a retry builds a new pipeline.
        AlertDialog.Builder(requireContext())
            .setTitle(Strings.syncErrorTitle)
            .setMessage(Strings.syncErrorMessage)
            .setPositiveButton(Strings.syncRetry) { _, _ ->
                startSync(userId, downloadOnly, syncType)
            }
            .setNegativeButton(Strings.cancel) { _, _ ->
                listener?.onCancel()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * 初回同期処理を開始する
     *
     * @param userId    ユーザ識別ID
     * @param syncType  同期目的
     */
    private fun startSync(userId: Int, downloadOnly: Boolean, syncType: SyncType) {
        // Cleared at the start and set to true only by completeSync here or by the host's
        // onCancel.
        SettingRepositoryHolder.getRepository(requireContext()).saveInitialSynced(false)

        // ローカルのユーザ情報を保存
        val userRepository = UserRepositoryProvider.getUserRepository(requireContext())
        // A locally known user is stored before syncing; an unknown id is skipped.
        userRepository.findByRemoteIdSync(userId)?.let {
            StorageSettingRepositoryProvider.get(requireContext()).saveUserStatus(it)
        }

        // 必ず最初に1つ返す初回同期開始コマンド（一定時間待ちを行う）
        val instantOperation = RxObservable.timer(
            if (syncType == SyncType.NORMAL) 1000L else 0L, TimeUnit.MILLISECONDS)
            .map { ObservableModel(1, true, true) }

        // share() lets the zip and performingSync use one fetch; without it each would subscribe
        // and fetch the status on its own.
        val storedUserStatus = userRepository.fetchUserStatus().subscribeOn(Schedulers.io())
            .map(this::checkNewUser)
            .toObservable().share()

        // Maps the stored status to the blocking runSync call, still on the io thread.
        val performingSync = storedUserStatus.map { runSync(userId, syncType, downloadOnly, it) }

        // concat subscribes to the zip only after the timer completes, so for NORMAL the fetch and
        // the sync begin 1000 ms later, and for other types at once.
        if (syncTask == null) {
            // Kept only if none exists, so retries and recreated fragments join a running sync.
            // autoConnect() starts the replayed sync on the first subscription.
            syncTask = RxObservable.concat(
                instantOperation,
                RxObservable.zip(storedUserStatus, performingSync) { isNewUser, isSuccess ->
                    ObservableModel(2, isNewUser, isSuccess)
                }
            ).replay().autoConnect()
        }

        // The order 1 timer marker is skipped; the order 2 result decides between finishing and
        // retrying, and then syncTask is cleared so the next start builds a new pipeline.
        syncDisposable = syncTask!!.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { syncResult ->
                    // 最初の待ち合わせ結果は無視する
                    if (syncResult.order != 1) {
                        if (syncResult.isSuccess) {
                            completeSync(userId)
                            // Success also clears the static monitor, so the next fragment creates
                            // a new one.
                            listener?.onFinishSync(syncResult.isNewUser)
                            syncStateMonitor = null
                        } else {
                            showRetryDialog()
                        }
                        syncTask = null
                    }
                },
                { error ->
                    AppLogger.logError(InitialSyncFragment::class.java, "Failed to syncTask", error)
                    // Errors from the status fetch or from runSync also lead to the retry dialog.
                    showRetryDialog()
                    syncTask = null
                }
            )
    }

    /**
     * 初回同期終了時の残処理
     *
     * @param userId
     */
    private fun completeSync(userId: Int) {
        // ZaimApplicationにUserIdをセットする
        val zaimApplication = requireActivity().application as ZaimApplication
        // The application's current user and the stored setting are set to the synced id before
        // the currency reloads.
        zaimApplication.updateCurrentUser(userId)

        // 設定情報を保存
        SettingRepositoryHolder.getRepository(requireContext()).apply {
            saveCurrentUserId(userId)
            saveInitialSynced(true)
        }

        CurrencyFormatter.getInstance(requireContext()).loadCurrentCurrency()

        // ログインユーザ情報を更新
        val userRepository = UserRepositoryProvider.getUserRepository(requireContext())
        // Stores the user again from local data that the sync has now updated.
        userRepository.findByRemoteIdSync(userId)?.let {
            StorageSettingRepositoryProvider.get(requireContext()).saveUserStatus(it)
        }
    }

    // 取得したユーザ情報を保存し、新規ユーザかどうかを返す
    private fun checkNewUser(user: UserModel): Boolean {
        // Runs on the io thread inside storedUserStatus, which is why it uses appContext.
        StorageSettingRepositoryProvider.get(appContext).saveUserStatus(user)
        return isFirstTimeUser(user)
    }

    /**
     * A user is new only if all four fields hold defaults: gender 0, family 0, birth date
     * "0000-00-00" and 0 inputs; a single input makes it false.
     */
    private fun isFirstTimeUser(user: UserModel): Boolean {
        return user.genderId == 0 &&
                user.familyId == 0 &&
                user.birthDate == "0000-00-00" &&
                user.inputCount == 0
    }

    private fun runSync(userId: Int, syncType: SyncType, downloadOnly: Boolean, isNewUser: Boolean): Boolean {
        // The static monitor is passed in, so progress reaches whichever fragment registered last.
        val helper = SyncHelper(appContext, userId, syncStateMonitor)
        val extras = Bundle().apply {
            putBoolean("force", true)
            putBoolean("down_load_only", downloadOnly)
            putSerializable("sync_type", syncType)
            // The same-user check is off only for LOGIN.
            putBoolean("check_same_user_id", syncType != SyncType.LOGIN)
        }
        // A blocking call; it runs on the io thread, which is also where Glide requires
        // clearDiskCache to be called.
        val isSuccess = helper.performSync(extras, null)

        // データ削除時のみ実施
        if (isSuccess && syncType.isDeleteData) {
            // A cache failure is ignored and does not change the returned result.
            try {
                val glide = Glide.get(appContext)
                glide.clearDiskCache()
            } catch (e: Exception) {
                // 失敗しても処理を続ける
            }
        }

        return isSuccess
    }

    /**
     * order 1 marks the timer emission and order 2 the real result.
     */
    private data class ObservableModel(val order: Int, val isNewUser: Boolean, val isSuccess: Boolean) {
        companion object
    }

    /****************************************
     * OnSyncStateListener
     */
    /**
     * ダウンロードリスト更新処理
     *
     * @param dataName  データ名
     * @param count     件数
     */
    override fun onDownloadProgressChanged(dataName: String?, count: Int) {
        handler.post { setProgressMessage(count) }
    }

    /**
     * ダウンロードリストクリア処理
     */
    override fun onDownloadFinish() {
        // Reset at once so the state saved before the post runs is already zero.
        downloadProgress = 0
        handler.post { setProgressMessage(0) }
    }

    /**
     * プログレスバー更新
     *
     * @param progress 進捗
     */
    override fun onProgress(progress: Int) {
        // Negative values are dropped before anything is posted.
        if (progress < 0) {
            return
        }

        handler.post { setProgressBar(progress) }
    }

    /**
     * 同期状態の変化時の処理
     *
     * @param isActive 同期状態
     */
    override fun onStateChanged(isActive: Boolean) {
        if (isActive) {
            handler.post { setProgressBar(0) }
        }
    }

    /**
     * These statics live as long as the process and are shared by every instance, which lets a
     * sync outlive the fragment that started it.
     */
    companion object {
        // 同期状態監視用
        private var syncStateMonitor: SyncMessageHandler? = null
        private var syncTask: RxObservable<ObservableModel>? = null

        /**
         * インスタンス生成処理
         *
         * @param userId        ユーザ識別ID
         * @param downloadOnly  ダウンロードのみか否か
         * @param syncType      同期目的
         * @return InitialSyncFragment
         */
        fun newInstance(userId: Int, downloadOnly: Boolean, syncType: SyncType): InitialSyncFragment = InitialSyncFragment().apply {
            // The keys match those read in onCreate.
            arguments = Bundle().apply {
                putInt("user_id", userId)
                putBoolean("download_only", downloadOnly)
                putSerializable("sync_type", syncType)
            }
        }
    }
}

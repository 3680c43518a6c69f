/*
 * Shows the first-sync screen for a user and moves on to the main screen when that sync ends. The
 * companion builds the launching intents, and onCreate turns their extras into settings for an
 * InitialSyncFragment that it places in the container. The fragment reports back through the
 * listener methods: onFinishSync schedules background work before leaving, while onCancel only
 * marks the initial sync as done. Both leave through navigateToMain, which starts a fresh task so
 * this screen cannot be returned to.
 */
package net.obsavan.android.ui.sync

import alert.AlarmScheduler
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.addCallback
import net.obsavan.android.ZaimApplication
import app.storage.AppLogger
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.source.local.utils.MoneyUtils.SyncType
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.ui.main.MainActivity
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import res.Ids
import res.Layouts
import app.storage.InsetsUtils

/**
 * 初回同期処理用Activity
 */
class InitialSyncActivity : BaseActivity(), InitialSyncFragment.OnInitialSyncFragmentListener {

    /**
     * Only loginIntent carries user_id, so clear and normal launches fall back to the
     * application's current user in onCreate.
     */
    companion object {
        /**
         * 初回同期画面表示intentの作成処理
         *
         * @param context   Context
         * @param userId    ユーザID
         * @return Intent
         */
        fun loginIntent(context: Context, userId: Int): Intent {
            val intent = Intent(context, InitialSyncActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("sync_type", SyncType.LOGIN)
            return intent
        }

        /**
         * 初回同期画面表示intentの作成処理
         *
         * @param context   Context
         * @return Intent
         */
        @JvmStatic
        fun clearIntent(context: Context): Intent {
            val intent = Intent(context, InitialSyncActivity::class.java)
            intent.putExtra("sync_type", SyncType.CLEAR)
            return intent
        }

        /**
         * 初回同期画面表示intentの作成処理
         *
         * @param context   Context
         * @return Intent
         */
        fun normalIntent(context: Context): Intent {
            val intent = Intent(context, InitialSyncActivity::class.java)
            intent.putExtra("sync_type", SyncType.NORMAL)
            return intent
        }
    }

    /**
     * OnCreate処理
     *
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(InitialSyncActivity::class.java, "D/InitialSyncActivity onCreate")
        super.onCreate(savedInstanceState)

        InsetsUtils.setUp(this)

        setContentView(Layouts.activityInitialSync)

        // 戻るボタン禁止
        onBackPressedDispatcher.addCallback(this) {}

        // After recreation the fragment manager restores the existing fragment, so adding a new
        // one here would replace it and run its sync setup again.
        if (savedInstanceState != null) {
            return
        }

        // 呼び出し元クラスから指定された設定条件から、初回同期の設定値を復元する
        var userId = (application as ZaimApplication).getCurrentUserId()
        var downloadOnly = false
        var type: SyncType = SyncType.NORMAL

        // Without extras the defaults stay: the current user, NORMAL and downloadOnly false.
        intent.extras?.let { extras ->
            if (extras.containsKey("sync_type")) {
                val serializableType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    extras.getSerializable("sync_type", SyncType::class.java)
                else
                    @Suppress("DEPRECATION")
                    extras.getSerializable("sync_type") as SyncType?
                type = serializableType!!
                // Any sync_type extra makes downloadOnly true, and every intent built in the
                // companion sets that extra.
                downloadOnly = true
            }

            if (extras.containsKey("user_id")) {
                // An explicit user_id overrides the current user, as in a login for a different
                // account.
                userId = extras.getInt("user_id")
            }
        }
        // 全削除の場合は削除後に同期するユーザを保存
        if (type == SyncType.CLEAR) {
            // For CLEAR the target user is stored before the fragment starts the sync that deletes
            // data.
            StorageSettingRepositoryProvider.get(this).setTrySyncAfterDeleteAll(userId)
        }

        // The chosen user, mode and flag travel to the fragment as arguments through newInstance.
        supportFragmentManager
            .beginTransaction()
            .replace(Ids.container, InitialSyncFragment.newInstance(userId, downloadOnly, type))
            .commit()
    }

    /*****************************************
     * InitialSyncFragmentの状態遷移処理
     */
    /**
     * 同期処理が開始されたときの処理
     */
    override fun onStartSync() {
    }

    /**
     * 初回同期が完了したときに呼び出される
     *
     * @param isNoProfile
     * trueの場合、既存プロフィールが無い
     */
    override fun onFinishSync(isNoProfile: Boolean) {
        // isNoProfile is not used here; success always schedules auto sync and reschedules alarms
        // before leaving.
        SyncHelper.scheduleAutoSync(this)

        AlarmScheduler.getInstance(this).reschedule()

        navigateToMain()
    }

    /**
     * ユーザがプロファイル同期をキャンセルした場合に呼び出される
     */
    override fun onCancel() {
        // 初回同期完了として保存
        SettingRepositoryHolder.getRepository(this).saveInitialSynced(true)

        // Cancelling from the retry dialog skips the auto sync and alarm setup that onFinishSync
        // does.
        navigateToMain()
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the task, so back from MainActivity does not return to this
     * screen; finish() also ends this instance.
     */
    private fun navigateToMain() {
        startActivity(MainActivity.createIntent(this)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}

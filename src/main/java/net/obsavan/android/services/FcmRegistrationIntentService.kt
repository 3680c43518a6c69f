/*
 * Runs in the background to keep the server's device records matched to this install's Firebase
 * messaging token. Each intent picks one behavior from its extras. Sync uses the token stored in
 * settings and fetches it from Firebase only when none is stored. Fetch always asks Firebase and
 * stores the result. Unregister deletes the stored token on the server and forgets one user's
 * registered token. Both sync paths end in updateAllDevices, which compares each user's last
 * registered token with the current one and saves the current one only after the server accepts
 * it. Device requests run synchronously on the service's worker thread, and only while the user is
 * logged in.
 */
package net.obsavan.android.services

import android.app.IntentService
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import net.obsavan.android.R
import alert.AppSetup
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider

/**
 * Sync FCM tokens with server by [Intent]
 *
 * This service queries Firebase Cloud Messaging (fcm) token and send it to server.
 *
 * You can specify tokens to synchronize by using Intent extras
 * See :
 * [syncIntent]
 * [fetchTokenIntent]
 * [unregisterIntent]
 */
class FcmRegistrationIntentService : IntentService(FcmRegistrationIntentService::class.java.simpleName) {

    /**
     * No redelivery: if the process dies while an intent is being handled, that intent is dropped,
     * and the next sync request starts over.
     */
    init {
        setIntentRedelivery(false)
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        // A missing behavior extra reads as 0, which is sync, and any value other than 0, 1 or 2
        // does nothing. The user id matters only to unregister.
        val behavior = intent.getIntExtra(EXTRA_BEHAVIOR, 0)
        val currentUserId = intent.getIntExtra(EXTRA_USER_ID, 0)
        when (behavior) {
            BEHAVIOR_SYNC -> syncToken()

            BEHAVIOR_FETCH -> fetchAndSaveToken()

            BEHAVIOR_UNREGISTER -> unregisterDevice(currentUserId)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // On 8.0 and later the service is made foreground on each start command, before the base
        // class queues the intent for the worker thread.
        startForegroundNotification()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Make the service become foreground
     *
     * For Android Version >= 8.0
     * See
     * [startForeground]
     */
    private fun startForegroundNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val notificationBuilder = Notification.Builder(this, "channel_1").apply {
            setSmallIcon(R.drawable.ic_stat_notify_zaim)
            setContentTitle(getString(R.string.start_foreground))
        }
        startForeground(1, notificationBuilder.build())
    }

    private fun syncToken() {
        val settings = SettingRepositoryHolder.getRepository(this)
        val accessToken = settings.fcmToken

        // An empty or null stored token means none was saved yet, so the token is fetched from
        // Firebase and stored first.
        if (TextUtils.isEmpty(accessToken)) {
            fetchAndSaveToken()
        } else {
            updateAllDevices(accessToken)
        }
    }

    private fun fetchAndSaveToken() {
        val instanceToken = fetchInstanceToken()
        // When Firebase gives no token, nothing is stored and no device is registered.
        if (instanceToken == null) {
            return
        } else {
            val settings = SettingRepositoryHolder.getRepository(this)
            settings.saveFcmToken(instanceToken)
            updateAllDevices(instanceToken)
        }
    }

    private fun fetchInstanceToken(): String? {
        val task = FirebaseInstanceId.getInstance().instanceId
        // Blocks this worker thread, polling the Firebase task every 250 ms. The 11th check raises
        // the count to 11 and gives up, so it waits about 2.75 seconds at most.
        var searchCount = 0
        while (!task.isComplete) {
            Thread.sleep(250L)

            searchCount++
            if (searchCount > 10) {
                return null
            }
        }

        // A failed task or an empty result is treated like a timeout and returns null.
        if (!task.isSuccessful) {
            return null
        }

        val result = task.result
        result ?: return null

        return result.token
    }

    /**
     * Unregister the device of a certain user
     *
     * @param userId User to unregister its FCM tokens
     *
     * See:
     * [unregisterIntent]
     */
    private fun unregisterDevice(userId: Int) {
        // When logged out, it returns before the server delete and also keeps the stored per-user
        // token.
        if (!canSync()) {
            return
        }

        val settings = SettingRepositoryHolder.getRepository(this)
        val token = settings.fcmToken
        try {
            settings.deleteDevice(token, 2).execute()
        } catch (e: Exception) {
            // The stored device token is removed even if the request fails
        }

        settings.removeFcmRegistedToken(userId)
    }

    /**
     * Register or update the device token of every user
     *
     * @param instanceToken Current instance token
     */
    private fun updateAllDevices(instanceToken: String) {
        val userSettings = UserRepositoryProvider.getUserRepository(this)
        val households = userSettings.findAllSync()
        // Each user's remote id keys that user's own last registered token in settings.
        for (id in households.map { it.remoteId }) {
            val deviceToken = SettingRepositoryHolder.getRepository(this).getFcmRegistedToken(id)
            // Chooses per user: no registered token creates the device, a different one sends the
            // old and new token, and the same one sends nothing. Example: with "a" registered and
            // "b" current, it calls updateDevice(id, "a", "b").
            val shouldUpdateToken = when {
                TextUtils.isEmpty(deviceToken) -> createDevice(id, instanceToken)
                deviceToken != instanceToken -> updateDevice(id, deviceToken, instanceToken)
                else -> false
            }

            // The token is saved only after the server accepted it, so a failed or skipped request
            // leaves the old value in place and is tried again on the next sync.
            if (shouldUpdateToken) {
                SettingRepositoryHolder.getRepository(this).saveFcmRegistedToken(id, instanceToken)
            }
        }
    }

    private fun updateDevice(userId: Int, oldToken: String, newToken: String): Boolean {
        if (!canSync()) {
            return false
        }

        var taskSucceeded = false

        // Any thrown error, including a network failure, is recorded to Crashlytics and reported
        // as false rather than ending the service.
        try {
            val settings = SettingRepositoryHolder.getRepository(this)
            val response = settings.putDevice(oldToken, newToken, 2).execute()
            taskSucceeded = response.isSuccessful
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return taskSucceeded

    }

    private fun createDevice(userId: Int, newToken: String): Boolean {
        if (!canSync()) {
            return false
        }

        var taskSucceeded = false

        // Same shape as updateDevice but posts a new device; a non-success HTTP status also yields
        // false.
        try {
            val settings = SettingRepositoryHolder.getRepository(this)
            val response = settings.postDevice(newToken, 2).execute()
            taskSucceeded = response.isSuccessful
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return taskSucceeded
    }

    /**
     * The logged-in state from AppSetup gates every device request in this service.
     */
    private fun canSync(): Boolean {
        if (!AppSetup.isLoggedIn(this)) {
            return false
        }

        return true
    }

    companion object {

        private const val BEHAVIOR_SYNC = 0

        private const val BEHAVIOR_FETCH = 1

        private const val BEHAVIOR_UNREGISTER = 2

        private const val EXTRA_BEHAVIOR = "behavior"

        private const val EXTRA_USER_ID = "user_id"

        /**
         * Create basic intent used to start this service
         */
        private fun createIntent(context: Context): Intent {
            // Every public builder below starts from this explicit intent and adds the behavior
            // extra.
            return Intent(context, FcmRegistrationIntentService::class.java)
        }

        /**
         * Intent for unregistering device corresponding to one user
         *
         * @param userId User to unregister
         */
        @JvmStatic
        fun unregisterIntent(context: Context, userId: Int): Intent {
            return createIntent(context).apply {
                putExtra(EXTRA_BEHAVIOR, BEHAVIOR_UNREGISTER)
                putExtra(EXTRA_USER_ID, userId)
            }
        }

        /**
         * CreateIntent for synchronizing tokens with server
         *
         * Token stored in app preference will be used
         */
        @JvmStatic
        fun syncIntent(context: Context): Intent {
            return createIntent(context).apply {
                putExtra(EXTRA_BEHAVIOR, BEHAVIOR_SYNC)
            }
        }

        /**
         * Specify intent to fetch remote token
         */
        @JvmStatic
        fun fetchTokenIntent(context: Context): Intent {
            return createIntent(context).apply {
                putExtra(EXTRA_BEHAVIOR, BEHAVIOR_FETCH)
            }
        }
    }
}

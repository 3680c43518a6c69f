/*
 * Shows the progress of an online account connection and sends the user on to the next step.
 * newIntent puts the account id and a tutorial flag into the extras, and onCreate reads both back.
 * onCreate then collects five StateFlows from the view model and passes them, with navigation
 * callbacks, to OnlineAccountConnecting. The two hand-offs to ConnectOnlineAccountActivity call
 * finish directly, so they never set a result. The other callbacks that leave the screen go
 * through close().
 */
package net.obsavan.android.ui.onlineaccount

import alert.ContextHelper
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.analytics.AnalyticsCompositionLocal
import app.analytics.FirebaseAnalyticsService
import app.storage.InsetsUtils
import app.theme.ZaimTheme
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import net.obsavan.android.Constants
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.ui.onlineaccount.OnlineAccountConnectingViewModel.LoginState
import net.obsavan.android.ui.onlineaccount.connect.ConnectOnlineAccountActivity

/**
 * Waits while a just-submitted online account connects (OnlineAccountConnectingViewModel polls its
 * status) and then shows the result; from there the user re-enters the login, answers the extra
 * question, closes, or (from the tutorial) goes on to the home screen.
 */
class OnlineAccountConnectingActivity : ComponentActivity() {

    companion object {
        // The view model reads the id from its SavedStateHandle, which holds the intent's extras.
        private const val KEY_ONLINE_ACCOUNT_ID = "online_account_id"
        private const val KEY_FROM_TUTORIAL = "from_tutorial"

        @JvmStatic
        fun newIntent(context: Context, onlineAccountId: Long, fromTutorial: Boolean): Intent =
            Intent(context, OnlineAccountConnectingActivity::class.java).apply {
                // Stored as a Long. getLongExtra falls back to 0L if the type here changes, so
                // both sides must agree.
                putExtra(KEY_ONLINE_ACCOUNT_ID, onlineAccountId)
                putExtra(KEY_FROM_TUTORIAL, fromTutorial)
            }
    }

    /**
     * The viewModels delegate creates the view model on first access and keeps it across
     * configuration changes.
     */
    private val viewModel: OnlineAccountConnectingViewModel by viewModels { OnlineAccountConnectingViewModel.factory }

    // Whatever the user answers, the screen closes afterwards.
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { close() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.setupEdgeToEdge(this)
        // A missing extra gives 0L. Here the id is only forwarded to the two
        // ConnectOnlineAccountActivity intents.
        val onlineAccountId = intent.getLongExtra(KEY_ONLINE_ACCOUNT_ID, 0L)
        // An intent without the flag is treated as not coming from the tutorial.
        val fromTutorial = intent.getBooleanExtra(KEY_FROM_TUTORIAL, false)
        setContent {
            val loginState by viewModel.loginState.collectAsState()
            val retryCount by viewModel.retryCountState.collectAsState()
            val isCompleted by viewModel.isCompletedState.collectAsState()
            // The name is misleading: it holds isAbortedState. It is passed negated as
            // showSuggest, so the suggestion shows only while the connection has not been aborted.
            val isSuggestShown by viewModel.isAbortedState.collectAsState()
            val message by viewModel.messageState.collectAsState()
            CompositionLocalProvider(AnalyticsCompositionLocal provides FirebaseAnalyticsService(Firebase.analytics)) {
                ZaimTheme {
                    // hasError is true only for AUTHENTICATION_ERROR, and requiresAuth simply
                    // mirrors fromTutorial. The verification and login callbacks forward the same
                    // id and flag, so the next screen knows whether it is inside the tutorial. The
                    // question link opens a URL and leaves this screen open.
                    OnlineAccountConnecting(
                        connected = isCompleted,
                        progress = retryCount,
                        loginState = loginState,
                        showSuggest = !isSuggestShown,
                        hintOnConnecting = message,
                        hasError = loginState == LoginState.AUTHENTICATION_ERROR,
                        requiresAuth = fromTutorial,
                        saveNotificationSuggestShown = { viewModel.showNotificationSuggestIfNeeded() },
                        navigateToAdditionalAuthentication = {
                            startActivity(ConnectOnlineAccountActivity.connectingVerificationIntent(this, onlineAccountId, fromTutorial))
                            finish()
                        },
                        navigateToEditLogin = {
                            startActivity(ConnectOnlineAccountActivity.connectingLoginIntent(this, onlineAccountId, fromTutorial))
                            finish()
                        },
                        backToPreviousScreen = { close() },
                        requestNotificationPermission = {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // Apps ask for POST_NOTIFICATIONS at runtime only from API 33
                                // (TIRAMISU) on.
                                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            } else {
                                // Older versions do not ask, so the screen closes at once.
                                close()
                            }
                        },
                        navigateToQuestionIndexView = { ContextHelper(this).openUrl(null, Constants.QUESTION_875_URL) },
                        navigateToHome = {
                            startActivity(MainActivity.newIntent(this))
                            close()
                        },
                    )
                }
            }
        }
    }

    // A connected account reports OK, so the screen that opened this one closes as well.
    private fun close() {
        // The state is read when close() runs. For example, if polling has already reached
        // AUTHENTICATION_SUCCEEDED, the caller gets RESULT_OK. In any other state no result is
        // set, and the caller sees the default, RESULT_CANCELED.
        if (viewModel.loginState.value == LoginState.AUTHENTICATION_SUCCEEDED) setResult(Activity.RESULT_OK)
        // Finishes in every case, so each path that calls close() ends this screen.
        finish()
    }
}

/*
 * Shows the sign-in and sign-up choice screen in Compose and routes its callbacks to
 * AuthViewModel. The view model queues one-off events. The content block starts each queued
 * authorization intent through signInLauncher, and the result goes back to the view model. When
 * the screen reports a logged-in user, onLoggedIn answers any account-authenticator caller, opens
 * the initial sync and closes this screen.
 */
package net.obsavan.android.ui.auth

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.content.IntentCompat
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.ui.sync.InitialSyncActivity

/**
 * Top (sign-in / sign-up) screen: hosts TopLoginScreen with AuthViewModel. The chosen flow opens
 * the authorization page (AppAuth, code flow with PKCE); its result comes back here and
 * LoginFlow turns it into a stored account, then the initial sync starts.
 */
class TopLoginActivity : ComponentActivity() {

    /** Pages of the carousel on the top screen. */
    enum class Pages { FIRST, SECOND, THIRD }

    private val viewModel: AuthViewModel by viewModels { AuthViewModel.factory }

    /**
     * Registered as a property initializer so it exists before the activity starts, which the
     * Activity Result API requires. A result with no data, such as a cancelled page, is passed on
     * as an empty Intent, so the view model always receives an intent.
     */
    private val signInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            viewModel.handleAuthorizationResult(result.data ?: Intent())
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val state by viewModel.uiState.collectAsState()
            val events by viewModel.events.collectAsState()
            // Keyed on the event list, so the effect runs again whenever the list changes.
            LaunchedEffect(events) {
                events.forEach { event ->
                    when (event) {
                        is AuthViewModel.UiEvent.OpenSignIn -> signInLauncher.launch(event.intent)
                    }
                    // Each event is removed once acted on, so a later run over the changed list
                    // does not launch the same authorization page twice.
                    viewModel.removeEvent(event)
                }
            }
            TopLoginScreen(
                state = state,
                onSignInChoice = { isSignUp -> viewModel.signIn(isSignUp) },
                onLinkClick = { url -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
                onLoggedIn = { userId -> onLoggedIn(userId) },
                onErrorDismissed = { viewModel.resetUiState() },
            )
        }
    }

    private fun onLoggedIn(userId: Int) {
        // Once finishing, a repeated login callback cannot start a second sync screen or answer
        // the authenticator again.
        if (isFinishing) return
        // A caller that came through the account authenticator gets the new account back.
        IntentCompat.getParcelableExtra(
            intent, AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, AccountAuthenticatorResponse::class.java
        )?.let { response ->
            val account = ZaimAccountManager.getInstance(this).findAccountByUserId(userId)
            // If no stored account matches the user id, the name and type are put as null.
            response.onResult(Bundle().apply {
                putString(AccountManager.KEY_ACCOUNT_NAME, account?.name)
                putString(AccountManager.KEY_ACCOUNT_TYPE, account?.type)
            })
        }
        // The sync screen is started before this one finishes, so the task never goes empty
        // between them.
        startActivity(InitialSyncActivity.loginIntent(this, userId))
        finish()
    }

    companion object {
        private const val EXTRA_FROM_SHORTCUT = "from_shortcut"

        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, fromShortcut: Boolean = false): Intent =
            Intent(context, TopLoginActivity::class.java).putExtra(EXTRA_FROM_SHORTCUT, fromShortcut)

        /**
         * Same intent as createIntent(context), so the shortcut extra is false.
         */
        @JvmStatic
        fun newIntent(context: Context): Intent = createIntent(context)
    }
}

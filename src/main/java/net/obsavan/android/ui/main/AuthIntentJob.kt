/*
 * Builds the intent that starts an OAuth2 flow for the main activity, choosing sign-up or
 * authorization by a flag fixed at construction.
 */
package net.obsavan.android.ui.main

import android.content.Intent
import net.obsavan.android.data.helper.OAuth2Service

internal class AuthIntentJob(
    private val isSignUp: Boolean,
    private val service: OAuth2Service,
    private val activity: MainActivity
) {
    suspend fun run(): Intent? {
        // The result may be null, and the caller has to handle that.
        if (isSignUp) {
            return service.createSignUpIntent(activity)
        } else {
            return service.createAuthorizationIntent(activity)
        }
    }
}

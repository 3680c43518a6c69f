/*
 * Turns the callback-based authorization handling of OAuth2Service into a suspend call: a
 * cancellable coroutine stays suspended until the service reports its AuthorizationResult through
 * the callback.
 */
package login

import android.content.Context
import android.content.Intent
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import net.obsavan.android.data.helper.OAuth2Service

/** OAuth 認可結果を suspend 化する。 */
object AuthorizationAwaiter {

    suspend fun awaitAuthorization(
        service: OAuth2Service,
        context: Context,
        intent: Intent,
    ): OAuth2Service.AuthorizationResult {
        return suspendForAuthorization(service, context, intent)
    }

    private suspend fun suspendForAuthorization(
        service: OAuth2Service,
        context: Context,
        intent: Intent,
    ): OAuth2Service.AuthorizationResult = suspendCancellableCoroutine { continuation ->
        service.handleAuthorizationResult(context, intent, object : OAuth2Service.AuthorizationCallback {
            override fun onCompleted(result: OAuth2Service.AuthorizationResult) {
                // Resumes the waiting caller with the result exactly as the service delivered it,
                // whether Success or Failed.
                continuation.resume(result)
            }
        })
    }
}

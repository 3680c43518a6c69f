/*
 * Represents an auth call's outcome: a typed Success value, a Failure with a network flag plus an
 * optional code and body, or Idle.
 */
package auth

import okhttp3.ResponseBody

sealed class AuthResult {
    data class Success<T>(val value: T) : AuthResult()
    data class Failure(
        val isNetworkError: Boolean,
        val errorCode: Int?,
        val errorBody: ResponseBody?
    ) : AuthResult()

    object Idle : AuthResult()

    val isSuccess get() = this is Success<*>
    val isFailure get() = this is Failure
}

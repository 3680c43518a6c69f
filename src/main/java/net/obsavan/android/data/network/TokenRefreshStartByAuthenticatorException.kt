/*
 * Defines an exception type that carries no message or cause.
 */
package net.obsavan.android.data.network

class TokenRefreshStartByAuthenticatorException()
    : Exception()

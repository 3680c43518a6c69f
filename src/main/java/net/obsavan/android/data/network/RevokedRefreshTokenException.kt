/*
 * Abstract base for both revoked subtypes; TokenRefreshInterceptor.intercept catches it.
 */
package net.obsavan.android.data.network

abstract class RevokedRefreshTokenException(cause: Exception): Exception(cause)

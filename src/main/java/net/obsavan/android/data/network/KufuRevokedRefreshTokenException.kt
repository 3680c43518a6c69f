/*
 * Thrown when the refresh token is revoked and isKufuAccount is true.
 */
package net.obsavan.android.data.network

class KufuRevokedRefreshTokenException(cause: Exception)
    : RevokedRefreshTokenException(cause)

/*
 * Thrown when the refresh token is revoked and isKufuAccount is false.
 */
package net.obsavan.android.data.network

class ZaimRevokedRefreshTokenException(cause: Exception)
    : RevokedRefreshTokenException(cause)

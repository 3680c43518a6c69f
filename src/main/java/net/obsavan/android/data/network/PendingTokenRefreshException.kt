/*
 * Defines an exception type that carries only a message.
 */
package net.obsavan.android.data.network

class PendingTokenRefreshException(message: String)
    : Exception(message)

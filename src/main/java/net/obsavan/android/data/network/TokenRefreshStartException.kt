/*
 * Logged when TokenRefreshInterceptor starts a refresh; it carries no message.
 */
package net.obsavan.android.data.network

class TokenRefreshStartException()
    : Exception()

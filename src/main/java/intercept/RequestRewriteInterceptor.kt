/*
 * Opens an exchange for the call through OkHttp internals, then passes the unchanged request down
 * the chain.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package intercept

import okhttp3.internal.http.RealInterceptorChain

import okhttp3.Interceptor

import okhttp3.Response

object RequestRewriteInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Any other Chain implementation throws ClassCastException.
        val realChain = chain as RealInterceptorChain
        return realChain.copy(
            exchange = realChain.call.initExchange(realChain)
        ).proceed(realChain.request())
    }
}

package intercept

import fu.RealInterceptorChain

import okhttp3.Interceptor

import streams.Response

object RequestRewriteInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // This cast throws ClassCastException if the chain is not a RealInterceptorChain.
        val realChain = chain as RealInterceptorChain
        // Proceeds on a copy with a new exchange; realChain itself is not modified.
        return realChain.copy(
            exchange = realChain.c().q(realChain)
        ).proceed(realChain.g())
    }
}

package app.network

import okhttp3.Interceptor
import streams.q

class UserAgentInterceptor : Interceptor {
    /**
     * User-AgentをつけるInterceptor
     */
    override fun intercept(chain: Interceptor.Chain): q {
        val request = chain.request()

        // User-Agent: Android/4.51.0
        val newRequest = request.h()
            .e("User-Agent", "%s/%s".format("Android", "4.51.0"))
            .b()

        // The header value is fixed, so every request through this interceptor sends the same
        // User-Agent.
        return chain.proceed(newRequest)
    }
}

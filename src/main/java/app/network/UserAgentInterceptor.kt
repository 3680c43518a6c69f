/*
 * Replaces any User-Agent header on each request with a fixed value made from a platform name and
 * a version.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    /**
     * User-AgentをつけるInterceptor
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // User-Agent: Android/4.51.0
        val newRequest = request.newBuilder()
            .header("User-Agent", "%s/%s".format("Android", "4.51.0"))
            .build()

        return chain.proceed(newRequest)
    }
}

/*
 * Adds mapping=1 and enable_asset=1 to the query of requests whose URL contains the configured
 * base URL, and lets all other requests pass unchanged.
 */
package app.network

import auth.ServerConfig
import okhttp3.Interceptor
import okhttp3.Response

class MappingParamsInterceptor : Interceptor {
    /**
     * mapping関係のポスパラをつけるインタセプタ
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url

        // This is a substring test on the whole URL string, so a match anywhere, even inside a
        // query value, counts.
        if (!url.toString().contains(ServerConfig.baseUrl())) {
            return chain.proceed(chain.request())
        }

        // Names come from the original URL, so a parameter already present keeps its own value and
        // is never added twice.
        val queryNames = url.queryParameterNames
        val newUrl = url.newBuilder()
            .apply {
                // ないときだけつける
                if (!queryNames.contains("mapping")) {
                    addQueryParameter("mapping", "1")
                }
                if (!queryNames.contains("enable_asset")) {
                    addQueryParameter("enable_asset", "1")
                }
            }
            .build()

        val newRequest = request.newBuilder()
            .url(newUrl)
            .build()

        return chain.proceed(newRequest)
    }
}

package app.network

import auth.ServerConfig
import okhttp3.Interceptor
import streams.q

class MappingParamsInterceptor : Interceptor {
    /**
     * mapping関係のポスパラをつけるインタセプタ
     */
    override fun intercept(chain: Interceptor.Chain): q {
        val request = chain.request()
        val url = request.j()

        // Requests to other hosts pass through unchanged, so the mapping parameters reach only the
        // configured server.
        if (!url.toString().contains(ServerConfig.baseUrl())) {
            return chain.proceed(chain.request())
        }

        // Parameter names are read before building, so a value the caller already set is never
        // overwritten or duplicated.
        val queryNames = url.q()
        val newUrl = url.k()
            .apply {
                // ないときだけつける
                if (!queryNames.contains("mapping")) {
                    b("mapping", "1")
                }
                if (!queryNames.contains("enable_asset")) {
                    b("enable_asset", "1")
                }
            }
            .c()

        val newRequest = request.h()
            .m(newUrl)
            .b()

        return chain.proceed(newRequest)
    }
}

package app.network

import app.firebase.AppContextHolder
import logging.Logger
import okhttp3.Interceptor
import streams.j_2
import streams.p_2
import streams.q

class RetryInterceptor : Interceptor {

    companion object

    private class ClientClosedRequestException(
        private val code: Int,
        private val method: String,
        private val url: String
    ) : Exception() {
        override val message: String
            get() = "[$method] $url, で$code Client Closed Request が発生しました。"
    }

    override fun intercept(chain: Interceptor.Chain): q {
        val request = chain.request()
        var response = chain.proceed(request)
        var retryCount = 0

        // At most three retries follow the first attempt, so a request can be sent up to four
        // times in all.
        while (!response.t() && retryCount < 3) {
            // code が 0 または 499 のときだけ記録する
            if (response.m() == 0 || response.m() == 499) {
                val path = request.j().d() // e.g. "/"

                // 特別なパスのときだけreadBodayする
                if (path == "/v2/home/money/payment" || path == "/v2/home/money/balance") {
                    val body = request.a()
                    val hash = body?.let { readHashField(it) }

                    Logger.getInstance(AppContextHolder.context).d(
                        "D/RetryInterceptor, path=$path, hash=$hash"
                    )
                }

                Logger.getInstance(AppContextHolder.context).e(
                    ClientClosedRequestException(
                        response.m(),
                        request.g(),
                        request.j().toString()
                    )
                )
            }

            retryCount++
            response.close() // close for retry
            response = chain.proceed(request)
        }

        return response
    }

    private fun readHashField(body: p_2): String? {
        // FormBody 以外は null
        val formBody = body as? j_2 ?: return null
        val hashIndex = (0 until formBody.d()).firstOrNull { i ->
            formBody.c(i) == "hash"
        }
        return hashIndex?.let { formBody.e(it) }
    }
}

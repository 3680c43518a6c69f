/*
 * Retries a non-successful response up to three times, so one call is sent at most four times. It
 * returns the last response whatever its status. Status 0 or 499 is logged as an error, and on two
 * money paths the form field hash is also logged.
 */
package app.network

import app.firebase.AppContextHolder
import logging.Logger
import okhttp3.Interceptor
import okhttp3.FormBody
import okhttp3.RequestBody
import okhttp3.Response

class RetryInterceptor : Interceptor {

    companion object

    /**
     * This is only handed to the logger to carry method, URL and status in its message; it is
     * never thrown.
     */
    private class ClientClosedRequestException(
        private val code: Int,
        private val method: String,
        private val url: String
    ) : Exception() {
        override val message: String
            get() = "[$method] $url, で$code Client Closed Request が発生しました。"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        var retryCount = 0

        // retryCount goes 0, 1, 2 before it stops the loop at 3.
        while (!response.isSuccessful && retryCount < 3) {
            // code が 0 または 499 のときだけ記録する
            if (response.code == 0 || response.code == 499) {
                val path = request.url.encodedPath // e.g. "/"

                // 特別なパスのときだけreadBodayする
                if (path == "/v2/home/money/payment" || path == "/v2/home/money/balance") {
                    val body = request.body
                    val hash = body?.let { readHashField(it) }

                    Logger.getInstance(AppContextHolder.context).d(
                        "D/RetryInterceptor, path=$path, hash=$hash"
                    )
                }

                Logger.getInstance(AppContextHolder.context).e(
                    ClientClosedRequestException(
                        response.code,
                        request.method,
                        request.url.toString()
                    )
                )
            }

            retryCount++
            response.close() // close for retry
            response = chain.proceed(request)
        }

        return response
    }

    /**
     * Returns the value of the first field named hash, or null when there is no such field.
     */
    private fun readHashField(body: RequestBody): String? {
        // FormBody 以外は null
        val formBody = body as? FormBody ?: return null
        val hashIndex = (0 until formBody.size).firstOrNull { i ->
            formBody.name(i) == "hash"
        }
        return hashIndex?.let { formBody.value(it) }
    }
}

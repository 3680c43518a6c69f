/*
 * Counts consecutive 401 responses for an OkHttp chain. From the fourth one on, it sends the
 * expired-auth broadcast on every 401 until a successful response resets the count. When context
 * is null, a 401 falls to the last branch instead.
 */
package net.obsavan.android.data.network

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response
import java.net.HttpURLConnection

class ExpiredAuthInterceptor(
    private val context: Context?
) : Interceptor {
    private var unauthorizedCount: Int = 0
    override fun intercept(chain: Interceptor.Chain): Response {
        val response: Response = chain.proceed(chain.request())
        if (context != null && response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            unauthorizedCount++
            if (unauthorizedCount > 3) {
                ExpiredAuthBroadcastReceiver.sendExpiredAuthBroadcast(context)
            }
        } else if (response.isSuccessful) {
            unauthorizedCount = 0
        } else {
            // Any other failure, including a 401 with a null context, clears the network flag in
            // CacheStore.
            CacheStore.setNetworkFlag(false)
        }

        return response
    }
}

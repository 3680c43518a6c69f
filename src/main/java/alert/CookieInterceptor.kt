/*
 * Adds a Cookie header to each outgoing OkHttp request, built from a presigned cookie looked up
 * for the current user id. Inside a lock shared by all instances, it reads the stored cookie and
 * fetches a new one when none is found or it has expired. A failed fetch is recorded to
 * Crashlytics, and the request then proceeds without the header.
 */
package alert

import android.content.Context
import app.repository.provider.UserRepositoryProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.PresignedCookieModel
import okhttp3.Interceptor
import okhttp3.Response

class CookieInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val application = context.applicationContext as ZaimApplication
        val hash = application.getCurrentUserId()

        val userRepository =
            UserRepositoryProvider.getUserRepository(
                context
            )
        // Because the lock lives in the companion, concurrent requests across every instance check
        // and refresh the cookie one at a time.
        val cookieModel = synchronized(lock) {
            var cookieModel: PresignedCookieModel? = userRepository.findPresignedCookie(hash)

            if (cookieModel == null || cookieModel.isExpired()) {
                try {
                    cookieModel = userRepository.fetchPresignedCookie(hash)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    cookieModel = null
                }
            }
            cookieModel
        }

        // Entries become key=value pairs joined by ";", so {a=1, b=2} gives "a=1;b=2". A null
        // model or a null map adds no header.
        val combinedCookies = cookieModel?.cookies?.entries?.joinToString(";") { (key, value) ->
            "$key=$value"
        }

        val request = originalRequest.newBuilder()

        combinedCookies?.let {
            request.addHeader("Cookie", it)
        }

        return chain.proceed(request.build())
    }

    companion object {
        private val lock = Any()
    }
}

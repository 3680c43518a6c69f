package app.zaim

import android.accounts.Account
import android.content.Context
import app.network.MappingParamsInterceptor
import app.network.RetryInterceptor
import app.network.UserAgentInterceptor
import auth.ServerConfig
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.network.ExpiredAuthInterceptor
import net.obsavan.android.data.network.TokenAuthenticator
import net.obsavan.android.data.network.TokenRefreshInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

/**
 * Builds the Retrofit services (data/source/remote) against the server of auth.ServerConfig.
 *
 * ApiFactory[context] / ApiFactory.get(context) hand out one shared factory;
 * ApiFactory[context, true] builds a separate one (own client) for a sync run.
 */
class ApiFactory private constructor(context: Context) {

    private val context: Context = context.applicationContext ?: context

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(MappingParamsInterceptor())
            .addInterceptor { chain ->
                signedIn()?.let { TokenRefreshInterceptor(this.context, it).intercept(chain) }
                    ?: chain.proceed(chain.request())
            }
            .authenticator { route, response ->
                signedIn()?.let { TokenAuthenticator(this.context, it).authenticate(route, response) }
            }
            .addInterceptor(ExpiredAuthInterceptor(this.context))
            .addInterceptor(RetryInterceptor())
            .build()
    }

    /**
     * The account the requests act for, looked up on each request (not when the client is built:
     * the lookup reads SettingRepositoryHolder, whose repository is itself made by this factory),
     * so an account signed in later gets its token on the calls that follow.
     */
    private fun signedIn(): Account? = ZaimAccountManager.getInstance(context).getCurrentAccount()

    /** The services of the app's server. */
    fun <T : Any> createApi(service: KClass<T>): T = retrofit(ServerConfig.baseUrl()).create(service.java)

    /** The services of the account (ID) server, ServerConfig.getIdBaseUrl(). */
    fun <T : Any> createStagingApi(service: KClass<T>): T =
        retrofit(ServerConfig.getIdBaseUrl()).create(service.java)

    private fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl("$baseUrl/")
        .client(client)
        .addCallAdapterFactory(RxCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    companion object {
        @Volatile
        private var shared: ApiFactory? = null

        @JvmStatic
        @JvmOverloads
        operator fun get(context: Context, newInstance: Boolean = false): ApiFactory {
            if (newInstance) return ApiFactory(context)
            return shared ?: synchronized(this) {
                shared ?: ApiFactory(context).also { shared = it }
            }
        }

        /** Drops the shared factory, e.g. after the signed-in account changed. */
        @JvmStatic
        fun clear() {
            synchronized(this) { shared = null }
        }
    }
}

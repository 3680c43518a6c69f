package auth

import app.firebase.AppContextHolder
import net.obsavan.android.R

/**
 * Where the app's server lives and how the app identifies itself to it.
 *
 * The base URL comes from a setting: the system property "net.obsavan.server" (for example
 * -Dnet.obsavan.server=https://127.0.0.1:8443/), else the resource string server_base_url. It is
 * read on every call, so a test may point it at a server it started. A trailing slash is dropped:
 * callers append "/o/oauth2/token" and the like.
 */
class ServerConfig private constructor() {

    val baseUrl: String get() = baseUrl()

    /** Path segment appended to the password change page. */
    val passwordChangePath: String = "request"

    companion object {
        const val PROPERTY_BASE_URL = "net.obsavan.server"
        const val PROPERTY_ID_BASE_URL = "net.obsavan.server.id"
        const val PROPERTY_CLIENT_ID = "net.obsavan.client.id"
        const val PROPERTY_CLIENT_SECRET = "net.obsavan.client.secret"

        @JvmStatic
        val instance: ServerConfig = ServerConfig()

        @JvmStatic
        fun baseUrl(): String = setting(PROPERTY_BASE_URL, R.string.server_base_url).trimEnd('/')

        /** The account (ID) pages; the same server unless a setting says otherwise. */
        @JvmStatic
        fun getIdBaseUrl(): String =
            (System.getProperty(PROPERTY_ID_BASE_URL) ?: baseUrl()).trimEnd('/')

        @JvmStatic
        fun clientId(): String = setting(PROPERTY_CLIENT_ID, R.string.server_client_id)

        @JvmStatic
        fun getClientId(): String = clientId()

        @JvmStatic
        fun clientSecret(): String = setting(PROPERTY_CLIENT_SECRET, R.string.server_client_secret)

        val baseUrl: String get() = baseUrl()
        val clientSecret: String get() = clientSecret()

        @get:JvmName("clientIdValue")
        val clientId: String get() = clientId()

        // Legacy OAuth 1.0a endpoints (data/database/helper/OAuthHelper.java).
        @JvmField
        val REQUEST_TOKEN_URL: String = baseUrl() + "/oauth1/request_token"

        @JvmField
        val ACCESS_TOKEN_URL: String = baseUrl() + "/oauth1/access_token"

        @JvmField
        val AUTHORIZE_URL: String = baseUrl() + "/oauth1/authorize"

        /** Website ids of the server's own accounts (wallet and the like), kept apart from linked ones. */
        @JvmStatic
        fun accountIds(): List<Long> = longList("net.obsavan.server.account_ids")

        /** Website ids of e-commerce cards. */
        @JvmStatic
        fun ecCardWebsiteIds(): List<Int> = longList("net.obsavan.server.ec_card_ids").map { it.toInt() }

        private fun longList(property: String): List<Long> =
            System.getProperty(property).orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }

        private fun setting(property: String, resId: Int): String =
            System.getProperty(property)
                ?: if (AppContextHolder.isInitialized) AppContextHolder.context.getString(resId) else ""
    }
}

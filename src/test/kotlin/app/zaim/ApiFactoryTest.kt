/*
 * Exercises the API clients built by ApiFactory against a local BackendServer whose address is
 * passed in through a system property. Each test starts the server before it runs and stops it
 * afterwards. The property is cleared on stop so no later test sees a stale base URL. The tests
 * cover money posted and then read back through sync paging, an HTTP error decoded from its body,
 * and the broadcast raised after repeated 401 answers.
 */
package app.zaim

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import android.os.Looper
import auth.ServerConfig
import net.obsavan.android.data.source.remote.MoneyRemoteDataSource
import net.obsavan.android.data.source.remote.GroupRemoteDataSource
import net.obsavan.android.data.network.ExpiredAuthBroadcastReceiver
import net.obsavan.android.data.source.remote.entity.ErrorWithExtra
import net.obsavan.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class ApiFactoryTest {
    private lateinit var server: BackendServer
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port. The trailing slash is added because Retrofit
        // joins relative endpoint paths onto the base URL.
        server = BackendServer.start(0)
        System.setProperty(ServerConfig.PROPERTY_BASE_URL, server.baseUrl() + "/")
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(ServerConfig.PROPERTY_BASE_URL)
    }

    @Test
    fun postedMoneyRecordsComeBackFromTheSyncedList() {
        val api = ApiFactory[context].createApi(MoneyRemoteDataSource::class)

        val lunch = api.postMoney("payment", mapOf("amount" to "1200", "date" to "2026-12-14", "comment" to "lunch"))
            .execute().body()!!.currentMoney
        api.postMoney("income", mapOf("amount" to "300000", "date" to "2026-12-15")).execute()
        // This payment has no amount, so the server answers 400 and the record must not appear in
        // the sync list.
        val rejected = api.postMoney("payment", mapOf("date" to "2026-12-15")).execute()

        // The last two arguments act as limit and offset: with offset 1, only the second of the
        // two accepted records remains. Records come back in the order they were posted.
        val page = api.remoteSyncMoney("2000-01-01 00:00:00", 10, 0).execute().body()!!.moneys
        assertEquals(400, rejected.code())
        assertEquals(listOf("payment" to 1200L, "income" to 300000L), page.map { it.mode to it.amount })
        assertEquals(listOf(lunch.id, "lunch"), listOf(page[0].id, page[0].comment))
        assertEquals(1, api.remoteSyncMoney("2000-01-01 00:00:00", 10, 1).execute().body()!!.moneys.size)
    }

    @Test
    fun anErrorAnswerReachesTheCallerWithItsMessage() {
        val api = ZaimApiHolder.ApiFactory.get(context, true).createApi(GroupRemoteDataSource::class)

        // The Rx call is observed with a test observer, and a group id that does not exist yields
        // exactly one error.
        val error = api.updateGroup(999, mapOf("name" to "x")).test().await().errors().single()

        assertTrue(error is HttpException)
        val response = (error as HttpException).response()!!
        assertEquals(404, response.code())
        // The error body is JSON that ErrorWithExtra parses, and its message field carries the
        // server's error string.
        assertEquals("not_found", ErrorWithExtra.fromJson(response.errorBody()!!.string())!!.message)
    }

    @Test
    fun repeatedUnauthorizedAnswersRaiseTheExpiredAuthBroadcast() {
        // From here the server demands a token, and each call in this test gets 401, as the
        // assertion on codes shows.
        server.setRequireToken(true)
        var expired = 0
        val receiver = ExpiredAuthBroadcastReceiver.register(context, object : ExpiredAuthBroadcastReceiver.Callback {
            override fun onExpiredAuthentication() { expired++ }
        })
        val api = ApiFactory[context, true].createApi(GroupRemoteDataSource::class)

        val codes = (1..4).map { i ->
            val error = api.getGroups().test().await().errors().single() as HttpException
            // Idling the main looper delivers any broadcast sent during the call before the count
            // is read.
            shadowOf(Looper.getMainLooper()).idle()
            // After three 401 answers no broadcast has fired yet. The final count of 1 shows it
            // fires on the fourth answer, and only once.
            if (i == 3) assertEquals(0, expired)
            error.code()
        }

        assertEquals(listOf(401, 401, 401, 401), codes)
        assertEquals(1, expired)
        receiver.unregister()
    }
}

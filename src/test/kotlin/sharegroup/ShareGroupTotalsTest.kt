/*
 * Checks ShareGroupTotals.getDailyTotals for one account over four days against money rows seeded
 * straight into the local database. The money repository is built from the settings, a Retrofit
 * client and the local data source, and ShareGroupTotals combines it with the security repository.
 * The expected figures follow from the seeded rows alone.
 */
package sharegroup

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.repository.provider.SettingRepositoryHolder
import kotlinx.coroutines.runBlocking
import net.obsavan.android.data.model.ShareGroupAllowedAccountModel
import net.obsavan.android.data.repository.impl.ShareGroupMoneyRepositoryImpl
import app.repository.provider.ShareGroupSecurityRepositoryProvider
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.ShareGroupMoneyLocalEntity
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Retrofit

/** The group's daily totals of a member's account: a running balance from what stood before the period. */
@RunWith(AndroidJUnit4::class)
class ShareGroupTotalsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit makes a new instance for each test method, so the tables are emptied before each test.
     */
    private val db = ZaimDatabase.getInstance(context).also { it.clearAllTables() }

    /**
     * Every row belongs to local user 7, user 30 and group 1, which the current_user_id setting
     * and the getDailyTotals arguments below match.
     */
    private fun money(remoteId: Long, date: String, mode: String, from: Long, to: Long, amount: Long) = ShareGroupMoneyLocalEntity(
        localUserId = 7, remoteId = remoteId, userId = 30, groupId = 1, date = date, mode = mode,
        fromAccountId = from, toAccountId = to, placeUid = null, amount = amount, comment = null, active = 1, hash = null,
        modified = null, created = null, currencyCode = "JPY", name = null, place = null,
    )

    @Test
    fun anAccountsDailyTotalsCarryTheBalanceForwardAndATransferToItselfChangesNothing() = runBlocking {
        // The current user is written straight into the setting table as 7, matching the rows'
        // localUserId.
        db.settingLocalDataSource().putValue("current_user_id", "7")
        db.shareGroupMoneyLocalDataSource().insert(listOf(
            money(1, "2024-02-20", "income", 0, 501, 1000),
            money(2, "2024-03-02", "payment", 501, 0, 100),
            money(3, "2024-03-03", "transfer", 501, 501, 50),
            money(4, "2024-03-04", "income", 0, 501, 300),
            // Another account's payment stays out.
            money(5, "2024-03-02", "payment", 502, 0, 999),
        ))
        // Retrofit needs a base URL to build a client, and this one points at the loopback
        // address.
        val remote = Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(ShareGroupRemoteDataSource::class.java)
        val settings = SettingRepositoryHolder.create(context)
        val totals = ShareGroupTotals(
            ShareGroupMoneyRepositoryImpl(settings, remote, db.shareGroupMoneyLocalDataSource()),
            ShareGroupSecurityRepositoryProvider.get(context),
        )

        // Before March 1 the balance is the 1000 from the February 20 income. March 2 pays 100,
        // leaving 900. The March 3 transfer from 501 to 501 leaves 900. March 4 adds 300, making
        // 1200. Row 5 belongs to account 502 and is not counted.
        val chart = totals.getDailyTotals(30, 1, 501, ShareGroupAllowedAccountModel.AccountType.ACCOUNT,
            DateTime(2024, 3, 1, 0, 0), DateTime(2024, 3, 4, 0, 0))

        assertEquals(
            mapOf("2024-03-01" to 1000L, "2024-03-02" to 900L, "2024-03-03" to 900L, "2024-03-04" to 1200L),
            chart.values,
        )
    }
}

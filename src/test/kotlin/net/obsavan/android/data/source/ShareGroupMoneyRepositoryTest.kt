/*
 * Checks how ShareGroupMoneyRepositoryImpl filters a group member's money rows for one account and
 * period. Rows go straight into the share group money DAO, and the current user is stored as a
 * setting. The repository is built from a setting repository, a Retrofit remote on a local
 * address, and that DAO. One row matches every filter, and each other row misses exactly one of
 * them.
 */
package net.obsavan.android.data.source

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.repository.provider.SettingRepositoryHolder
import kotlinx.coroutines.runBlocking
import net.obsavan.android.data.repository.impl.ShareGroupMoneyRepositoryImpl
import net.obsavan.android.data.source.local.entity.ShareGroupMoneyLocalEntity
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Retrofit

@RunWith(AndroidJUnit4::class)
class ShareGroupMoneyRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = ZaimDatabase.getInstance(context).also { it.clearAllTables() }

    /**
     * Every row is a payment of local user 7 in group 1, with amount 100 * remoteId, so each
     * amount shows which row it came from.
     */
    private fun money(remoteId: Long, memberId: Long, date: String, fromAccountId: Long) = ShareGroupMoneyLocalEntity(
        localUserId = 7, remoteId = remoteId, userId = memberId, groupId = 1, date = date, mode = "payment",
        fromAccountId = fromAccountId, placeUid = null, amount = 100 * remoteId, comment = null, active = 1, hash = null,
        modified = null, created = null, currencyCode = "JPY", name = null, place = null,
    )

    @Test
    fun aMembersAccountMoneyOfAPeriodReadsBackForTheCurrentUser() = runBlocking {
        // current_user_id is set to 7, the localUserId on every row below.
        db.settingLocalDataSource().putValue("current_user_id", "7")
        db.shareGroupMoneyLocalDataSource().insert(listOf(
            money(1, 30, "2024-03-05", 501), money(2, 30, "2024-04-01", 501),
            money(3, 31, "2024-03-06", 501), money(4, 30, "2024-03-07", 502),
        ))
        val remote = Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(ShareGroupRemoteDataSource::class.java)
        val repository = ShareGroupMoneyRepositoryImpl(SettingRepositoryHolder.create(context), remote, db.shareGroupMoneyLocalDataSource())

        // Group 1, member 30, account 501, March: the April row, the other member's and the other account's stay out.
        val march = repository.getMoneyListByAccountId(1, 30, 501, DateTime(2024, 3, 1, 0, 0), DateTime(2024, 3, 31, 0, 0))
        // Only row 1, with amount 100, passes all four filters.
        assertEquals(listOf(100L), march.map { it.amount })
    }
}

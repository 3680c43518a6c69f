/*
 * Checks that save on the share group security DAO replaces one group's rows for a local user. It
 * returns a pair of rows removed and rows written, and rows of other groups are kept.
 */
package net.obsavan.android.data.source

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import net.obsavan.android.data.source.local.entity.ShareGroupSecurityLocalEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ShareGroupSecurityDaoTest {
    private val db = ZaimDatabase.getInstance(ApplicationProvider.getApplicationContext<Context>())
        .also { it.clearAllTables() }

    /**
     * active defaults to 1, and every other field is fixed apart from the group and the online
     * account id.
     */
    private fun security(groupId: Long, onlineAccountId: Long, active: Int = 1) =
        ShareGroupSecurityLocalEntity(null, 7, 30, groupId, onlineAccountId, 1000, 5, "Broker", "broker", active, 0)

    @Test
    fun aSyncReplacesTheGroupsSecuritiesAndTheirAccountIdsReadBack() = runBlocking {
        val securities = db.shareGroupSecurityLocalDataSource()
        // The first save of group 1 removes nothing and writes three rows, including the inactive
        // one.
        assertEquals(Pair(0, 3), securities.save(7, 1, listOf(security(1, 41), security(1, 42), security(1, 43, active = 0))))
        securities.save(7, 2, listOf(security(2, 51)))

        // The second sync of group 1 drops its three rows and keeps group 2's.
        assertEquals(Pair(3, 1), securities.save(7, 1, listOf(security(1, 44))))
        // Only 44 is left for group 1; the inactive 43 went together with the other two.
        assertEquals(listOf(44L), securities.findAllByGroupId(7, 1).map { it.onlineAccountId })
        // Group 2 keeps its row through group 1's second save.
        assertEquals(listOf(51L), securities.findAllByGroupId(7, 2).map { it.onlineAccountId })
    }
}

/*
 * Exercises the account group DAO. Groups are written together with their accounts, read back per
 * user as group-with-accounts results in sort order, and deleted by remote id or by user. JUnit
 * builds a new test instance per method, and clearAllTables runs while that instance is built, so
 * every test starts with empty tables.
 */
package net.obsavan.android.data.source

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.obsavan.android.data.source.local.entity.AccountGroupAccountLocalEntity
import net.obsavan.android.data.source.local.entity.AccountGroupLocalEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AccountGroupDaoTest {
    private val db = ZaimDatabase.getInstance(ApplicationProvider.getApplicationContext<Context>())
        .also { it.clearAllTables() }

    private fun group(remoteId: Long, userId: Long, name: String, type: String, sort: Int) =
        AccountGroupLocalEntity(null, remoteId, userId, name, type, sort, 1, "2024-01-01", "2024-01-01")

    private fun account(remoteId: Long, userId: Long, groupRemoteId: Long, accountId: Long, sort: Int) =
        AccountGroupAccountLocalEntity(null, remoteId, userId, groupRemoteId, "account", accountId, sort, "2024-01-01", "2024-01-01")

    @Test
    fun groupsWrittenWithTheirAccountsReadBackInSortOrder() = runBlocking {
        val groups = db.accountGroupLocalDataSource()
        // insertAll takes pairs of a group and its accounts, and each account names its group by
        // the group's remote id, 1 or 2.
        groups.insertAll(listOf(
            group(1, 7, "Cards", "include_in_balance", 2) to listOf(account(11, 7, 1, 501, 2), account(12, 7, 1, 502, 1)),
            group(2, 7, "Mine", "self", 1) to listOf(account(21, 7, 2, 503, 1)),
        ))
        // User 8's group is written without accounts.
        groups.insertGroups(listOf(group(3, 8, "Other user", "self", 1)))

        val all = groups.findAllByUserId(7).first()
        // Mine (sort 1) comes before Cards (sort 2), and inside Cards account 502 (sort 1) comes
        // before 501 (sort 2).
        assertEquals(listOf("Mine", "Cards"), all.map { it.group.name })
        assertEquals(listOf(502L, 501L), all[1].accounts.map { it.accountId })
        // Only the group of type self is returned.
        assertEquals(listOf("Mine"), groups.findSelfByUserId(7).map { it.group.name })
        // A remote group id another user already holds is reported before a sync inserts it.
        assertEquals(listOf(3L), groups.hasOtherUserAccountGroups(7, listOf(1, 3, 4)))

        // Deleting one group takes its accounts with it; the user's other group stays.
        groups.deleteByRemoteId(7, 1)
        // Only the account of Mine, 503, remains.
        assertEquals(listOf(503L), groups.findAllByUserId(7).first().flatMap { it.accounts }.map { it.accountId })
        // A sync first clears the user's groups and accounts (2 rows left) and leaves other users' rows.
        assertEquals(2, groups.deleteByUserId(7))
        // User 8's group survives both deletions of user 7's rows.
        assertEquals(1, groups.findAllByUserId(8).first().size)
    }
}

/*
 * Exercises the account withdrawal DAO. A withdrawal ties an account to the card accounts it pays,
 * which are stored as bill-account rows. The test saves withdrawals, then updates them under their
 * existing local ids so that a card moves to another withdrawal. It then reads them back by card,
 * by account, and as a Flow. Tables are cleared while each test instance is built.
 */
package net.obsavan.android.data.source

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.obsavan.android.data.source.local.entity.AccountWithdrawalAndBillAccounts
import net.obsavan.android.data.source.local.entity.AccountWithdrawalBillAccountLocalEntity
import net.obsavan.android.data.source.local.entity.AccountWithdrawalLocalEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AccountWithdrawalDaoTest {
    private val db = ZaimDatabase.getInstance(ApplicationProvider.getApplicationContext<Context>())
        .also { it.clearAllTables() }

    /**
     * Builds a user-7 withdrawal paying from accountId, with one bill-account row per card. Each
     * card row gets remote id remoteId * 100 + card, so withdrawal 11 with card 501 gives 1601,
     * and points back at its withdrawal by remote id.
     */
    private fun withdrawal(id: Long?, remoteId: Long, accountId: Long, vararg cards: Long) = AccountWithdrawalAndBillAccounts(
        AccountWithdrawalLocalEntity(id, remoteId, 7, accountId, "2024-01-01", "2024-01-01"),
        cards.map { AccountWithdrawalBillAccountLocalEntity(null, remoteId * 100 + it, 7, remoteId, it, "2024-01-01", "2024-01-01") },
    )

    @Test
    fun aSyncedUpdateMovesACardToItsNewWithdrawalAccount() = runBlocking {
        val withdrawals = db.accountWithdrawalLocalDataSource()
        assertEquals(false, withdrawals.existsAccountWithdrawals(7).first())
        // Withdrawal 11 pays cards 501 and 502 from account 101, and withdrawal 12 on account 102
        // has no cards yet.
        assertEquals(2, withdrawals.saveNewEntities(listOf(withdrawal(null, 11, 101, 501, 502), withdrawal(null, 12, 102))))
        assertEquals(true, withdrawals.existsAccountWithdrawals(7).first())

        // The server now says card 502 is paid from account 102: rows keep their local ids.
        val ids = withdrawals.findAllByRemoteIds(7, listOf(11, 12)).associate { it.remoteId to it.id }
        // The local ids looked up above are passed so each withdrawal is updated in place; card
        // 502 moves from withdrawal 11 to 12.
        val counts = withdrawals.saveUpdateEntities(listOf(withdrawal(ids[11], 11, 101, 501), withdrawal(ids[12], 12, 102, 502)))

        assertEquals(Triple(2, 2, 2), counts)
        // A lookup by card 502 now gives account 102.
        assertEquals(102L, withdrawals.findByCardAccountId(7, 502)?.accountId)
        assertEquals(listOf(501L), withdrawals.findByAccountId(7, 101)?.billAccounts?.map { it.accountId })
        assertEquals(listOf(502L), withdrawals.findByAccountIdFlow(7, 102).first()?.billAccounts?.map { it.accountId })
        // All rows belong to user 7, so user 8 finds nothing for account 101.
        assertNull(withdrawals.findByAccountId(8, 101))
    }
}

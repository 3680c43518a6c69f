/*
 * Covers two local stores. The insurance account DAO writes accounts with their contracts, reads
 * them back per user or remote id, and deletes per user. GenreRepositoryImpl is built by hand over
 * the genre DAO and answers name, remote id and category lookups from the database. Its Retrofit
 * remote points at a local address and is only passed to the constructor. Tables are cleared while
 * each test instance is built.
 */
package net.obsavan.android.data.source

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import net.obsavan.android.data.repository.impl.GenreRepositoryImpl
import net.obsavan.android.data.source.local.entity.GenreLocalEntity
import net.obsavan.android.data.source.local.entity.InsuranceAccountLocalEntity
import net.obsavan.android.data.source.local.entity.InsuranceLocalEntity
import net.obsavan.android.data.source.remote.GenreRemoteDataSource
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Retrofit

@RunWith(AndroidJUnit4::class)
class InsuranceAndGenreLocalTest {
    private val db = ZaimDatabase.getInstance(ApplicationProvider.getApplicationContext<Context>())
        .also { it.clearAllTables() }

    /**
     * The online account id is 900 + remoteId, so remote id 1 gives 901, which is checked below.
     */
    private fun insuranceAccount(remoteId: Long, userId: Long) = InsuranceAccountLocalEntity(null, remoteId, userId, 900 + remoteId, 3, "Life", 1, 0, 1)

    /**
     * The contract number is N- followed by the remote id, for example N-11.
     */
    private fun insurance(remoteId: Long, userId: Long, accountRemoteId: Long) = InsuranceLocalEntity(
        null, remoteId, userId, accountRemoteId, "N-$remoteId", "Plan", "2020-01-01", null, null, null, null, 0, "1.0", "monthly", 5000, 1, 1,
    )

    @Test
    fun insuranceAccountsWrittenWithTheirContractsReadBackPerUser() = runBlocking {
        val insurances = db.insuranceAccountLocalDataSource()
        // Account 2 has an empty contract list, and it must still come back, with no contracts.
        insurances.insertAll(listOf(
            insuranceAccount(1, 7) to listOf(insurance(11, 7, 1), insurance(12, 7, 1)),
            insuranceAccount(2, 7) to emptyList(),
        ))
        insurances.insertAll(listOf(insuranceAccount(3, 8) to listOf(insurance(31, 8, 3))))

        // The result is destructured into the account and its contracts.
        val (account, contracts) = insurances.findByRemoteId(7, 1)!!
        assertEquals(901L, account.onlineAccountId)
        assertEquals(listOf("N-11", "N-12"), contracts.map { it.contractNumber })
        assertEquals(emptyList<InsuranceLocalEntity>(), insurances.findByRemoteId(7, 2)!!.insurances)
        // A refresh first deletes the user's accounts and contracts; other users keep theirs.
        assertEquals(4, insurances.deleteByUserId(7))
        // The 4 rows deleted above are user 7's two accounts and two contracts; user 8's account
        // and its one contract remain.
        assertEquals(emptyList<Any>(), insurances.findAll(7))
        assertEquals(1, insurances.findAll(8).single().insurances.size)
    }

    @Test
    fun genreRepositoryFindsRemoteIdsOfActiveGenresByNameAndNullForAnUnknownId() = runBlocking {
        // Both genres are in category 101 for user 7. Lunch has sort 1 and active 1, and Snacks
        // has sort 2 and active -1.
        db.genreLocalDataSource().insert(listOf(
            GenreLocalEntity(null, 201, 7, 101, 0, 0, "Lunch", 1, 1, 1, "2024-01-01", "2024-01-01"),
            GenreLocalEntity(null, 202, 7, 101, 0, 0, "Snacks", 1, 2, -1, "2024-01-01", "2024-01-01"),
        ))
        val remote = Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(GenreRemoteDataSource::class.java)
        // Built for user 7, the user every genre row here belongs to.
        val repository = GenreRepositoryImpl(7, db.genreLocalDataSource(), remote)

        // The hidden genre's name matches but only active genres count.
        assertArrayEquals(longArrayOf(201), repository.findItemsRemoteIdByNames(arrayOf("Lunch", "Snacks")))
        // An unknown remote id yields null rather than an exception.
        assertNull(repository.findByRemoteId(999))
    }

    @Test
    fun genresOfACategoryComeInTheirSortOrder() = runBlocking {
        // Dinner is inserted first with sort 2, and Breakfast second with sort 1.
        db.genreLocalDataSource().insert(listOf(
            GenreLocalEntity(null, 301, 7, 102, 0, 0, "Dinner", 1, 2, 1, "2024-01-01", "2024-01-01"),
            GenreLocalEntity(null, 302, 7, 102, 0, 0, "Breakfast", 1, 1, 1, "2024-01-01", "2024-01-01"),
        ))
        val remote = Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(GenreRemoteDataSource::class.java)
        val repository = GenreRepositoryImpl(7, db.genreLocalDataSource(), remote)

        // Inserted out of order: the list and its first genre follow the sort column.
        assertEquals(listOf("Breakfast", "Dinner"), repository.findByCategoryIdSync(102).map { it.name })
        // The first item is the one with the lowest sort, not the first one inserted.
        assertEquals("Breakfast", repository.findFirstItemByCategoryIdSync(102)?.name)
    }
}

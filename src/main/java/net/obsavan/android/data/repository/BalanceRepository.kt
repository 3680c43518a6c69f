/*
 * Covers balances: uploadBalance sends the account id, amount and date as strings and blocks, and
 * may throw IOException. fetchBalances is a suspend read that getBalances wraps for RxJava.
 */
package net.obsavan.android.data.repository

import net.obsavan.android.data.model.BalanceModel
import net.obsavan.android.data.model.UploadBalanceModel
import java.io.IOException

interface BalanceRepository {

    @Throws(IOException::class)
    fun uploadBalance(account_id: String, amount: String, date: String): UploadBalanceModel

    suspend fun fetchBalances(): List<BalanceModel>?

    /** fetchBalances for Rx callers; nothing fetched gives an empty list. */
    fun getBalances(): io.reactivex.Single<List<BalanceModel>> =
        kotlinx.coroutines.rx2.rxSingle { fetchBalances().orEmpty() }
}

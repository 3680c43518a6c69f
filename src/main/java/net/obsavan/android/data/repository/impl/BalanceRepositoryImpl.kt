/*
 * Fetches the account balances and uploads a single balance entry through the remote data source,
 * converting each response into a model. fetchBalances is a suspend function that moves the
 * blocking execute call onto Dispatchers.IO, while uploadBalance blocks the calling thread. Both
 * treat an unsuccessful status or a null body as a thrown error.
 */
package net.obsavan.android.data.repository.impl

import java.io.IOException
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.BalanceModel
import net.obsavan.android.data.model.UploadBalanceModel
import net.obsavan.android.data.repository.BalanceRepository
import net.obsavan.android.data.source.remote.BalanceRemoteDataSource
import retrofit2.HttpException
import kotlinx.coroutines.Dispatchers

class BalanceRepositoryImpl(
    private val remoteDataSource: BalanceRemoteDataSource
) : BalanceRepository {
    override suspend fun fetchBalances(): List<BalanceModel> = withContext(Dispatchers.IO) {
        val response = remoteDataSource.balances().execute()
        // A non-2xx status throws HttpException carrying the response, while a success with a null
        // body throws IOException.
        if (response.isSuccessful) {
            val body = response.body()
            return@withContext body?.let { it.balances.map { balance -> BalanceModel.fromRemoteEntity(balance) } }
                ?: throw IOException("response body is null")
        } else {
            throw HttpException(response)
        }
    }

    @Throws(IOException::class)
    override fun uploadBalance(account_id: String, amount: String, date: String): UploadBalanceModel {
        // Runs synchronously, so the caller must stay off the main thread.
        val response = remoteDataSource.uploadBalance(account_id, amount, date).execute()
        if (response.isSuccessful) {
            val body = response.body()
            // A failed status and a null body both throw an IOException with no message, so
            // callers cannot tell them apart.
            return body?.let { UploadBalanceModel.fromRemoteEntity(it) } ?: throw IOException()
        } else {
            throw IOException()
        }
    }
}

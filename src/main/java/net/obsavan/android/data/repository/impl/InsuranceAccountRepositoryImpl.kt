/*
 * Loads insurance accounts from a remote call and keeps a per-user local copy. fetch runs the
 * blocking request on the injected dispatcher, replaces that user's stored rows with the result
 * and reads them back, so the find methods see what fetch returned. fetchAll maps the body
 * straight to models inside a Single and never touches local storage; both fail with
 * FetchException on an unsuccessful call or missing body.
 */
package net.obsavan.android.data.repository.impl

import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.InsuranceAccountModel
import net.obsavan.android.data.repository.InsuranceAccountRepository
import net.obsavan.android.data.source.local.InsuranceAccountLocalDataSource
import net.obsavan.android.data.source.remote.InsuranceAccountRemoteDataSource
import net.obsavan.android.data.source.remote.entity.toLocalEntity

class InsuranceAccountRepositoryImpl(
        private val remoteDataSource: InsuranceAccountRemoteDataSource,
        private val localDataSource: InsuranceAccountLocalDataSource,
        private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : InsuranceAccountRepository {
    override fun fetchAll(): Single<List<InsuranceAccountModel>> {
        return Single.create { emitter: SingleEmitter<List<InsuranceAccountModel>> ->
            emitInsuranceAccounts(emitter)
        }
    }

    override suspend fun fetch(userId: Long): List<InsuranceAccountModel> {
        // The synchronous execute() runs on the dispatcher, and an IOException it throws
        // propagates from fetch. A failed status, a null body or null insuranceAccounts makes this
        // block null, which the elvis turns into FetchException before any local row is deleted.
        val remoteEntities = withContext(dispatcher) {
            val response = remoteDataSource.getInsuranceAccount().execute()
            val body = if (response.isSuccessful) response.body() else null
            body?.insuranceAccounts?.map {
                it.toLocalEntity(userId)
            }
        } ?: throw FetchException()

        // Delete before insert so stale accounts for this user disappear; a non-null empty list
        // still clears them.
        localDataSource.deleteByUserId(userId)
        localDataSource.insertAll(remoteEntities)

        return findAllByUserId(userId)
    }

    override suspend fun findAllByUserId(userId: Long): List<InsuranceAccountModel> {
        return localDataSource.findAll(userId)
                .map { (account, insurances) ->
                    InsuranceAccountModel.fromLocalEntity(
                            account,
                            insurances
                    )
                }
    }

    override suspend fun findByRemoteId(
            userId: Long,
            remoteId: Long
    ): InsuranceAccountModel? {
        return localDataSource.findByRemoteId(userId, remoteId)
                ?.let { (account, insurances) ->
                    InsuranceAccountModel.fromLocalEntity(
                            account,
                            insurances
                    )
                }
    }

    private fun emitInsuranceAccounts(emitter: SingleEmitter<List<InsuranceAccountModel>>) {
        // Runs on whatever thread subscribes, since no scheduler is applied; an exception from
        // execute() reaches the emitter as an error through Single.create.
        val insuranceAccountModel: List<InsuranceAccountModel>? =
                remoteDataSource.getInsuranceAccount().execute()
                        .takeIf { it.isSuccessful }
                        ?.body()
                        ?.let { InsuranceAccountModel.fromEntity(it) }
        if (insuranceAccountModel != null) {
            emitter.onSuccess(insuranceAccountModel)
        } else {
            // The same exception as fetch, the one the interface declares.
            emitter.onError(FetchException())
        }
    }

    class FetchException : Exception()
}

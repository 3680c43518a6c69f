/*
 * Gets one-time keys from two separate remote sources and wraps the single string each returns in
 * a OneTimeKeyModel, so callers see one model type for both.
 */
package net.obsavan.android.data.repository.impl

import net.obsavan.android.data.model.OneTimeKeyModel
import net.obsavan.android.data.repository.OneTimeKeyRepository
import net.obsavan.android.data.source.remote.KufuIdOneTimeRemoteDataSource
import net.obsavan.android.data.source.remote.OneTimeKeyRemoteDataSource

/**
 * Each method uses only one of the two data sources.
 */
class OneTimeKeyRepositoryImpl(
    private val remoteDataSource: OneTimeKeyRemoteDataSource,
    private val kufuRemoteDataSource: KufuIdOneTimeRemoteDataSource
) : OneTimeKeyRepository {

    /**
     * ワンタイムトークンからワンタイムキーを取得する
     */
    override suspend fun getKufuOneTimeKey(): OneTimeKeyModel {
        // Takes the token field of the result; any exception from the data source call reaches the
        // caller unchanged.
        return kufuRemoteDataSource.getOneTimeToken()
            .let { OneTimeKeyModel(it.token) }
    }

    /**
     * ワンタイムキーを取得する
     */
    override suspend fun getOneTimeKey(): OneTimeKeyModel {
        // Takes the onetime field instead; there is no status or null check here either.
        return remoteDataSource.getOneTimeKey()
            .let { OneTimeKeyModel(it.onetime) }
    }

}

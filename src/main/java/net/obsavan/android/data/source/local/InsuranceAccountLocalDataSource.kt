package net.obsavan.android.data.source.local

import net.obsavan.android.data.source.local.entity.InsuranceAccountLocalEntity
import net.obsavan.android.data.source.local.entity.InsuranceAccountWithInsurances
import net.obsavan.android.data.source.local.entity.InsuranceLocalEntity

/**
 * Access to users_insurance_accounts and users_insurances; accountdb.InsuranceAccountDao runs it on
 * the app database.
 */
abstract class InsuranceAccountLocalDataSource {
    /** The user's insurance accounts with their insurances. */
    abstract suspend fun findAll(userId: Long): List<InsuranceAccountWithInsurances>

    abstract suspend fun findByRemoteId(userId: Long, remoteId: Long): InsuranceAccountWithInsurances?

    abstract suspend fun insertAccounts(accounts: List<InsuranceAccountLocalEntity>): List<Long>

    abstract suspend fun insertInsurances(insurances: List<InsuranceLocalEntity>): List<Long>

    abstract suspend fun deleteAccountsByUserId(userId: Long): Int

    abstract suspend fun deleteInsurancesByUserId(userId: Long): Int

    /** Deletes the user's insurance accounts and their insurances; returns the rows deleted. */
    open suspend fun deleteByUserId(userId: Long): Int = deleteAccountsByUserId(userId) + deleteInsurancesByUserId(userId)

    open suspend fun insertAll(accounts: List<Pair<InsuranceAccountLocalEntity, List<InsuranceLocalEntity>>>) {
        insertAccounts(accounts.map { it.first })
        insertInsurances(accounts.flatMap { it.second })
    }
}

/*
 * Declares fetching all transfer rules as an RxJava Single and deleting one rule by id, which
 * returns a Boolean result.
 */
package net.obsavan.android.data.repository

import net.obsavan.android.data.model.TransferRuleModel

import io.reactivex.Single

interface TransferRuleRepository {

    /**
     * Delivers the rules asynchronously through Single.
     */
    fun fetchTransferRule(): Single<List<TransferRuleModel>>

    fun deleteTransferRule(transferRuleId: Long): Boolean
}

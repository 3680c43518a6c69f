package net.obsavan.android.data.repository

import net.obsavan.android.data.model.TransferRuleModel

import reactive.Flow2

interface TransferRuleRepository {

    /**
     * Delivers the rules asynchronously through Flow2.
     */
    fun fetchTransferRule(): Flow2<List<TransferRuleModel>>

    /**
     * Returns whether the rule was deleted.
     */
    fun deleteTransferRule(transferRuleId: Long): Boolean
}

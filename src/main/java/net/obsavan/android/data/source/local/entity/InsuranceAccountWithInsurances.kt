package net.obsavan.android.data.source.local.entity

import androidx.room.Embedded
import androidx.room.Relation

/**
 * An insurance account with its insurance contracts (joined by the account's remote id).
 */
data class InsuranceAccountWithInsurances(
    @Embedded
    val account: InsuranceAccountLocalEntity,
    @Relation(parentColumn = "remote_id", entityColumn = "insurance_accounts_remote_id")
    val insurances: List<InsuranceLocalEntity>,
)

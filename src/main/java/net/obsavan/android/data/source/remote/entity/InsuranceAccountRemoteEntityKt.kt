/*
 * Turns one fetched insurance account into local-storage entities: the account plus one entity per
 * nested insurance, returned together as a Pair.
 */
package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.InsuranceAccountLocalEntity
import net.obsavan.android.data.source.local.entity.InsuranceLocalEntity

/**
 * Local ids stay null and server ids go to remoteId, and userId is stamped on the account and on
 * every insurance.
 */
fun InsuranceAccountRemoteEntity.InsuranceAccount.toLocalEntity(
    userId: Long
): Pair<InsuranceAccountLocalEntity, List<InsuranceLocalEntity>> {
    // onlineAccountId widens from Int to Long, and the rest copies across unchanged.
    val account = InsuranceAccountLocalEntity(
        id = null,
        remoteId = id,
        userId = userId,
        onlineAccountId = onlineAccountId.toLong(),
        websiteId = websiteId,
        name = name,
        calcFlag = calcFlag,
        premiumFlag = premiumFlag,
        active = active
    )
    // Here a bare id is the account's server id, which links each insurance to its parent, and an
    // empty insurances list gives an empty list.
    val insuranceList = insurances.map { insurance ->
        InsuranceLocalEntity(
            id = null,
            remoteId = insurance.id,
            userId = userId,
            insuranceAccountsRemoteId = id,
            contractNumber = insurance.contractNumber,
            contractName = insurance.contractName,
            contractDate = insurance.contractDate,
            expirationDate = insurance.expirationDate,
            receiptStartDate = insurance.receiptStartDate,
            receiptEndDate = insurance.receiptEndDate,
            receiptPeriod = insurance.receiptPeriod,
            annualPension = insurance.annualPension,
            interestRate = insurance.interestRate,
            paymentFrequency = insurance.paymentFrequency,
            insuranceFee = insurance.insuranceFee,
            calcFlag = insurance.calcFlag,
            active = insurance.active
        )
    }
    return account to insuranceList
}

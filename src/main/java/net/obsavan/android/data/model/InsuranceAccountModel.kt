/*
 * Holds an insurance account and its insurance contracts as one Serializable value. The value is
 * built either from a remote response or from locally stored rows. The remote path turns every
 * account in a response into a model. The local path builds a single model from one account row
 * and the insurance rows passed in with it. Both paths copy fields one by one into the nested
 * Insurance type, so a field added to Insurance must be filled in both builders.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import kotlin.jvm.JvmField
import net.obsavan.android.data.source.local.entity.InsuranceAccountLocalEntity
import net.obsavan.android.data.source.local.entity.InsuranceLocalEntity
import net.obsavan.android.data.source.remote.entity.InsuranceAccountRemoteEntity

/**
 * 保険の口座情報モデル
 */
data class InsuranceAccountModel(
    @JvmField
    val id: Long,
    @JvmField
    val onlineAccountId: Int,
    @JvmField
    val websiteId: Int,
    @JvmField
    val name: String,
    @JvmField
    val calcFlag: Int,
    @JvmField
    val premiumFlag: Int,
    @JvmField
    val active: Int,
    @JvmField
    val insurances: List<Insurance>,
) : Serializable {
    companion object {
        /**
         * Yields one model per element of insuranceAccounts, in the same order; an empty list
         * gives an empty result.
         */
        internal fun fromEntity(entity: InsuranceAccountRemoteEntity): List<InsuranceAccountModel> {
            return entity.insuranceAccounts.map { insuranceAccount ->
                InsuranceAccountModel(
                    id = insuranceAccount.id,
                    onlineAccountId = insuranceAccount.onlineAccountId,
                    websiteId = insuranceAccount.websiteId,
                    name = insuranceAccount.name,
                    calcFlag = insuranceAccount.calcFlag,
                    premiumFlag = insuranceAccount.premiumFlag,
                    active = insuranceAccount.active,
                    insurances = insuranceAccount.insurances.map {
                        // Each remote insurance becomes an Insurance whose nullable dates, rates
                        // and amounts pass through unchanged.
                        Insurance(
                            id = it.id,
                            contractNumber = it.contractNumber,
                            contractName = it.contractName,
                            contractDate = it.contractDate,
                            expirationDate = it.expirationDate,
                            receiptStartDate = it.receiptStartDate,
                            receiptEndDate = it.receiptEndDate,
                            receiptPeriod = it.receiptPeriod,
                            annualPension = it.annualPension,
                            interestRate = it.interestRate,
                            paymentFrequency = it.paymentFrequency,
                            insuranceFee = it.insuranceFee,
                            calcFlag = it.calcFlag,
                            active = it.active,
                        )
                    },
                )
            }
        }

        /**
         * Does not filter insuranceEntities, so every row passed in ends up in insurances; the
         * caller must pass only the rows that belong to this account.
         */
        internal fun fromLocalEntity(
            entity: InsuranceAccountLocalEntity,
            insuranceEntities: List<InsuranceLocalEntity>
        ): InsuranceAccountModel {
            // The id comes from remoteId, not from a local key. Each !! here throws
            // NullPointerException when its stored value is null, so a row missing a required
            // field makes the whole call fail. onlineAccountId is narrowed with toInt().
            return InsuranceAccountModel(
                id = entity.remoteId!!,
                onlineAccountId = entity.onlineAccountId!!.toInt(),
                websiteId = entity.websiteId!!,
                name = entity.name!!,
                calcFlag = entity.calcFlag!!,
                premiumFlag = entity.premiumFlag!!,
                active = entity.active!!,
                insurances = insuranceEntities.map {
                    // Only remoteId, contractNumber, contractName, calcFlag and active are
                    // required here; the other values may stay null, as Insurance allows.
                    Insurance(
                        id = it.remoteId!!,
                        contractNumber = it.contractNumber!!,
                        contractName = it.contractName!!,
                        contractDate = it.contractDate,
                        expirationDate = it.expirationDate,
                        receiptStartDate = it.receiptStartDate,
                        receiptEndDate = it.receiptEndDate,
                        receiptPeriod = it.receiptPeriod,
                        annualPension = it.annualPension,
                        interestRate = it.interestRate,
                        paymentFrequency = it.paymentFrequency,
                        insuranceFee = it.insuranceFee,
                        calcFlag = it.calcFlag!!,
                        active = it.active!!,
                    )
                },
            )
        }

    }

    /**
     * Any positive active value counts as active: 1 gives true, while 0 or a negative value gives
     * false.
     */
    fun isActive(): Boolean {
        return active > 0
    }

    /**
     * 保険詳細モデル
     *
     * @param id ID
     * @param contractNumber 証券番号
     * @param contractName 契約名
     * @param contractDate 契約日
     * @param expirationDate 満期日
     * @param receiptStartDate 受取開始日
     * @param receiptEndDate 受取終了日
     * @param receiptPeriod 受取期間
     * @param annualPension 年金受給額 年
     * @param interestRate 予定利率(%)
     * @param paymentFrequency 払込回数
     * @param insuranceFee 保険料（払込金額）
     */
    data class Insurance(
        val id: Long,
        val contractNumber: String,
        val contractName: String,
        val contractDate: String?,
        val expirationDate: String?,
        val receiptStartDate: String?,
        val receiptEndDate: String?,
        val receiptPeriod: String?,
        val annualPension: Int?,
        val interestRate: String?,
        val paymentFrequency: String?,
        val insuranceFee: Int?,
        val calcFlag: Int,
        val active: Int,
    ) : Serializable


}

/*
 * Turns remote premium and subscription responses into a serializable PremiumModel holding an
 * overall status string, one main contract, a list of other contracts and per-gateway trial
 * eligibility. There are two mapping paths. fromEntity copies a single premium entity.
 * fromSubscriptionEntity combines a tier entity, which supplies the trial flags, with a status
 * entity, which supplies the contracts, and it only looks at tiers whose services include the
 * basic service. Missing strings are stored as "", so PremiumContractModel.paymentStatus
 * classifies a contract by which strings are empty.
 */
package net.obsavan.android.data.model

import net.obsavan.android.data.source.remote.entity.PremiumRemoteEntity
import net.obsavan.android.data.source.remote.entity.SubscriptionStatusRemoteEntity
import net.obsavan.android.data.source.remote.entity.SubscriptionTierRemoteEntity
import java.io.Serializable

data class PremiumModel(
    @JvmField
    var status: String,
    @JvmField
    var contract: PremiumContractModel?,
    @JvmField
    var duplicatedContracts: List<PremiumContractModel>?,
    @JvmField
    var canTrial: CanTrialModel
) : Serializable {
    /**
     * Gateway names are matched against the remote gateway strings, and BASIC is the service a
     * tier must list to be considered. The STATUS_ constants are public so callers can compare
     * against the status field.
     */
    companion object {
        private const val WEBPAY = "webpay"
        private const val ITUNES = "itunes"
        private const val GOOGLE = "google"
        private const val BASIC = "basic"

        const val STATUS_TRIAL = "trial"
        const val STATUS_ACTIVE = "active"
        const val STATUS_CANCELED = "canceled"
        const val STATUS_PAUSED = "paused"

        /**
         * Null productId, endDate and nextPaymentDate become "", which paymentStatus then treats
         * as absent. Every contract, duplicates included, gets its paused flag from the
         * entity-level status rather than from the contract itself.
         */
        internal fun fromEntity(entity: PremiumRemoteEntity): PremiumModel {
            val contract = entity.contract?.let {
                PremiumContractModel(
                    it.productId ?: "",
                    it.gateway,
                    it.startDate,
                    it.endDate ?: "",
                    it.cycle,
                    it.userId,
                    it.isTrial,
                    entity.status == STATUS_PAUSED,
                    it.nextPaymentDate ?: ""
                )
            }
            // Always a non-null list, and empty when the entity has no duplicated contracts.
            val duplicatedContracts = mutableListOf<PremiumContractModel>()
            entity.duplicatedContracts?.forEach {
                duplicatedContracts.add(
                    PremiumContractModel(
                        it.productId ?: "",
                        it.gateway,
                        it.startDate,
                        it.endDate ?: "",
                        it.cycle,
                        it.userId,
                        it.isTrial,
                        entity.status == STATUS_PAUSED,
                        it.nextPaymentDate ?: ""
                    )
                )
            }
            return PremiumModel(
                entity.status,
                contract,
                duplicatedContracts,
                CanTrialModel(entity.canTrial.webpay, entity.canTrial.itunes, entity.canTrial.google)
            )
        }

        // The last Google method found among the basic tiers decides the result
        fun canTrialFromEntity(entity: SubscriptionTierRemoteEntity): Boolean {
            // Stays false when no basic tier offers a Google payment method.
            var googleCanTrial = false
            entity.tiers.filter {
                it.services.any { service -> service == BASIC }
            }.forEach {
                it.payments.forEach { paymentsRemoteEntity ->
                    paymentsRemoteEntity.methods.forEach { paymentsMethodsRemoteEntity ->
                        when (paymentsMethodsRemoteEntity.gateway) {
                            GOOGLE -> {
                                googleCanTrial = paymentsMethodsRemoteEntity.trialEnabled
                            }
                        }
                    }
                }
            }
            return googleCanTrial
        }

        fun fromSubscriptionEntity(
            tierEntity: SubscriptionTierRemoteEntity,
            statusEntity: SubscriptionStatusRemoteEntity
        ): PremiumModel {
            // Each flag is overwritten by every matching method in iteration order, so the last
            // one seen wins. For example, Google methods with trialEnabled true then false give
            // false. A gateway that never appears stays false.
            var webpayCanTrial = false
            var iTunesCanTrial = false
            var googleCanTrial = false
            tierEntity.tiers.filter {
                it.services.any { service -> service == BASIC }
            }.forEach {
                it.payments.forEach { paymentsRemoteEntity ->
                    paymentsRemoteEntity.methods.forEach { paymentsMethodsRemoteEntity ->
                        when (paymentsMethodsRemoteEntity.gateway) {
                            WEBPAY -> {
                                webpayCanTrial = paymentsMethodsRemoteEntity.trialEnabled
                            }
                            ITUNES -> {
                                iTunesCanTrial = paymentsMethodsRemoteEntity.trialEnabled
                            }
                            GOOGLE -> {
                                googleCanTrial = paymentsMethodsRemoteEntity.trialEnabled
                            }
                        }
                    }
                }
            }
            val canTrialEntity =
                CanTrialModel(webpayCanTrial, iTunesCanTrial, googleCanTrial)

            // When no primary subscription survives the loop, the result has status "" and a null
            // contract.
            val duplicatedContractsEntity = mutableListOf<PremiumContractModel>()
            var contractEntity: PremiumContractModel? = null
            var status = ""
            statusEntity.tiers.filter {
                it.services.any { service -> service == BASIC }
            }.forEach {
                // A primary subscription replaces contractEntity and status, so a later primary
                // overwrites an earlier one. Every non-primary subscription is appended to the
                // duplicates.
                it.subscriptions.forEach { subscriptionsRemoteEntity ->
                    if (subscriptionsRemoteEntity.primary) {
                        if (STATUS_CANCELED == subscriptionsRemoteEntity.status && subscriptionsRemoteEntity.active == -1) {
                            // The label targets the subscriptions forEach lambda, so this skips
                            // only the current subscription and iteration continues. A status and
                            // contract taken from an earlier primary are kept.
                            return@forEach
                        }
                        status = subscriptionsRemoteEntity.status
                        val isTrial =
                            STATUS_TRIAL == subscriptionsRemoteEntity.status
                        // Paused only when the status is paused and active is -1. A paused
                        // subscription with any other active value counts as not paused.
                        val isPaused =
                            (STATUS_PAUSED == subscriptionsRemoteEntity.status && subscriptionsRemoteEntity.active == -1)
                        // For trial subscriptions endDate comes from trialEnd, otherwise from
                        // contractEnd. currentPeriodEnd is stored as nextPaymentDate.
                        contractEntity =
                            PremiumContractModel(
                                subscriptionsRemoteEntity.productId ?: "",
                                subscriptionsRemoteEntity.gateway,
                                subscriptionsRemoteEntity.contractStart,
                                if (isTrial) subscriptionsRemoteEntity.trialEnd
                                    ?: "" else subscriptionsRemoteEntity.contractEnd ?: "",
                                subscriptionsRemoteEntity.cycle ?: "",
                                subscriptionsRemoteEntity.userId,
                                isTrial,
                                isPaused,
                                subscriptionsRemoteEntity.currentPeriodEnd
                            )
                    } else {
                        // Same mapping as for a primary, but without the canceled check, so
                        // canceled non-primary subscriptions are still listed.
                        val isTrial =
                            STATUS_TRIAL == subscriptionsRemoteEntity.status
                        val isPaused =
                            (STATUS_PAUSED == subscriptionsRemoteEntity.status && subscriptionsRemoteEntity.active == -1)
                        duplicatedContractsEntity.add(
                            PremiumContractModel(
                                subscriptionsRemoteEntity.productId ?: "",
                                subscriptionsRemoteEntity.gateway,
                                subscriptionsRemoteEntity.contractStart,
                                if (isTrial) subscriptionsRemoteEntity.trialEnd
                                    ?: "" else subscriptionsRemoteEntity.contractEnd ?: "",
                                subscriptionsRemoteEntity.cycle ?: "",
                                subscriptionsRemoteEntity.userId,
                                isTrial,
                                isPaused,
                                subscriptionsRemoteEntity.currentPeriodEnd
                            )
                        )
                    }
                }
            }

            return PremiumModel(
                status,
                contractEntity,
                duplicatedContractsEntity,
                canTrialEntity
            )
        }
    }

    /**
     * Trial eligibility per payment gateway, filled either from canTrial of the premium entity or
     * from the basic-tier payment methods.
     */
    data class CanTrialModel(
        @JvmField
        var webpay: Boolean,
        @JvmField
        var itunes: Boolean,
        @JvmField
        var google: Boolean
    )

    /**
     * sku defaults to "" and neither mapper in this class sets it.
     */
    data class PremiumContractModel(
        @JvmField
        var productId: String,
        @JvmField
        var gateway: String,
        @JvmField
        var startDate: String,
        @JvmField
        var endDate: String,
        @JvmField
        var cycle: String,
        @JvmField
        var userId: Int,
        @JvmField
        var isTrial: Boolean,
        @JvmField
        var isPaused: Boolean,
        @JvmField
        var nextPaymentDate: String,
        @JvmField
        var sku: String = ""
    ) : Serializable {
        enum class PaymentStatus {
            TRIAL, PAUSED, PAYMENT_1, PAYMENT_2, PAYMENT_3, PAYMENT_4, CANCELED, OTHER
        }

        /**
         * Recomputed on every read, with the branches checked in order. Example: isTrial true,
         * endDate "", isPaused false, nextPaymentDate "" and startDate non-empty. The first branch
         * fails on the empty endDate, the PAYMENT_2 branch fails because isTrial is true, and the
         * result is PAYMENT_3. Any non-empty nextPaymentDate without a trial end date or a pause
         * gives PAYMENT_1.
         */
        val paymentStatus: PaymentStatus
            get() = when {
                isTrial && endDate.isNotEmpty() -> PaymentStatus.TRIAL
                isPaused -> PaymentStatus.PAUSED
                // Only reached when the trial-with-end-date and paused cases do not apply.
                nextPaymentDate.isEmpty() -> when {
                    // A non-trial contract with an end date but no next payment date.
                    !isTrial && endDate.isNotEmpty() -> PaymentStatus.PAYMENT_2
                    // Reached with an empty startDate, which yields PAYMENT_4.
                    startDate.isEmpty() -> when {
                        startDate.isNotEmpty() -> PaymentStatus.OTHER
                        else -> PaymentStatus.PAYMENT_4
                    }
                    else -> PaymentStatus.PAYMENT_3
                }
                else -> PaymentStatus.PAYMENT_1
            }

    }
}

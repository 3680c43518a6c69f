/*
 * Wraps a remote per-security-type summary as a list of type, value and profit entries, converted
 * in order by fromRemoteEntity. Each entry can report whether its type code marks a stock or an
 * investment trust.
 */
package net.obsavan.android.data.model

import net.obsavan.android.data.source.remote.entity.SecuritySummaryBySecurityTypeRemoteEntity

data class SecuritySummaryBySecurityTypeModel(
    val values: List<Summary>
) {
    data class Summary(
        val securityType: Int = 0,
        val value: Int = 0,
        val profit: Int = 0
    ) {

        /**
         * Type code 1 is a stock and 2 an investment trust; any other code, including the default
         * 0, makes both checks false.
         */
        fun isStock(): Boolean {
            return securityType == 1
        }

        fun isInvestmentTrust(): Boolean {
            return securityType == 2
        }
    }

    companion object {
        internal fun fromRemoteEntity(remoteEntity: SecuritySummaryBySecurityTypeRemoteEntity): SecuritySummaryBySecurityTypeModel =
            SecuritySummaryBySecurityTypeModel(
                remoteEntity.summary.map {
                    Summary(
                        it.securityType,
                        it.value,
                        it.profit
                    )
                }
            )
    }
}

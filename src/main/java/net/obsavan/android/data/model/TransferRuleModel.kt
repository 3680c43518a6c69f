/*
 * Holds one transfer rule as a serializable model, filled from a remote rule entity by the
 * companion's fromEntity, which flattens the nested from and to endpoints into separate account,
 * website and description fields.
 */
package net.obsavan.android.data.model

import java.io.Serializable

import net.obsavan.android.data.source.remote.entity.TransferRuleRemoteEntity

data class TransferRuleModel constructor(
        @JvmField val id: Long,
        @JvmField val active: Int,
        @JvmField val calcFlag: Int,
        @JvmField var transferType: String?,
        @JvmField var fromAccountId: Long?,
        @JvmField var fromWebsiteId: Long?,
        @JvmField var fromDescription: String?,
        @JvmField var toAccountId: Long?,
        @JvmField var toWebsiteId: Long?,
        @JvmField var toDescription: String?
) : Serializable {

    companion object {

        /**
         * A null from or to endpoint leaves all three of that side's fields null instead of
         * failing, while id, active, calcFlag and transferType are copied as given.
         */
        internal fun fromEntity(entity: TransferRuleRemoteEntity.TransferRule): TransferRuleModel {
            return TransferRuleModel(
                    entity.id,
                    entity.active,
                    entity.calcFlag,
                    entity.transferType,
                    entity.from?.accountId,
                    entity.from?.websiteId,
                    entity.from?.description,
                    entity.to?.accountId,
                    entity.to?.websiteId,
                    entity.to?.description
            )
        }

    }

}

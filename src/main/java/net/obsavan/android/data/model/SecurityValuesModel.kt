/*
 * Turns a remote securities entity into a serializable model of one holding and its dated value
 * history. The outer fromEntity copies the holding's fields and passes each nested value entry to
 * SecurityValueModel.fromEntity, so the two companion methods together build the whole tree.
 */
package net.obsavan.android.data.model

import java.io.Serializable

import net.obsavan.android.data.source.remote.entity.SecuritiesRemoteEntity

data class SecurityValuesModel(
  val id: Long = INVALID_ID,
  val securityType: Int = -1,
  val onlineAccountId: Long = INVALID_ID,
  val securityId: Long = INVALID_ID,
  val accountType: Int = -1,
  val value: Long = 0L,
  val averageAcquisitionCost: Long?,
  val profit: String?,
  val name: String,
  val values: List<SecurityValueModel>
): Serializable {
  companion object {
    const val INVALID_ID = -1L

    const val SEC_TYPE_STOCK = 1
    const val SEC_TYPE_INVESTMENT_TRUST = 2
    const val SEC_TYPE_BOND = 3
    const val SEC_TYPE_CASH = 4
    const val SEC_TYPE_OTHER = 9

    /**
     * A null values list on the entity becomes an empty list, so the model's values is never null.
     */
    internal fun fromEntity(security: SecuritiesRemoteEntity.Security): SecurityValuesModel =
      SecurityValuesModel(
        id = security.id,
        securityType = security.securityType,
        onlineAccountId = security.onlineAccountId,
        securityId = security.securityId,
        accountType = security.accountType,
        value = security.value,
        averageAcquisitionCost = security.averageAcquisitionCost,
        profit = security.profit,
        name = security.name,
        values =
          security.values?.map { securityValue -> SecurityValueModel.fromEntity(securityValue) }
            ?: arrayListOf()
      )
  }

  /**
   * One dated point in a holding's history; shares and unitValue are copied as they are, nulls
   * included.
   */
  data class SecurityValueModel(
    val date: String,
    val value: Long,
    val shares: Long?,
    val unitValue: Long?
  ): Serializable {
    companion object {
      internal fun fromEntity(securityValue: SecuritiesRemoteEntity.SecurityValue): SecurityValueModel =
        SecurityValueModel(
          date = securityValue.date,
          value = securityValue.value,
          shares = securityValue.shares,
          unitValue = securityValue.unitValue
        )
    }
  }
}

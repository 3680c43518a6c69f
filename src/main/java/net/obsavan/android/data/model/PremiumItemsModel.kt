/*
 * Builds a serializable premium-purchase model from the remote entity: fromEntity maps each remote
 * tier to a TiersModel, uses fromPayments for its payment list, and passes the license key
 * through.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import net.obsavan.android.data.source.remote.entity.PremiumItemRemoteEntity

/**
 * プレミアムアイテム購入(インアプリ)のモデル
 */

data class PremiumItemsModel(
  @JvmField var productIds: List<TiersModel>,
  @JvmField var licenseKey: String
) : Serializable {

  data class TiersModel(@JvmField val tier: String, @JvmField val name: String, @JvmField val services: List<String>,
      @JvmField val payments: List<PaymentsModel>)
  data class PaymentsModel(@JvmField val interval: String, @JvmField val code: String, @JvmField val plan: String)

  companion object {
    internal fun fromEntity(entity: PremiumItemRemoteEntity): PremiumItemsModel {
      // Tiers keep their remote order, and an empty tier list gives an empty productIds; the
      // services list is reused, not rebuilt.
      return PremiumItemsModel(entity.tiers.map { tier ->
        TiersModel(tier.tier, tier.name, tier.services, fromPayments(tier.payments))
      }, entity.licenseKey)
    }

    internal fun fromPayments(payments: List<PremiumItemRemoteEntity.Payments>):
        List<PaymentsModel> {
      // Maps one payment to one model, keeping order.
      return payments.map { PaymentsModel(it.interval, it.code, it.plan) }
    }
  }
}

/*
 * Turns a local tag row into a serializable model via fromLocalEntity.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import net.obsavan.android.data.source.local.entity.MoneyTagLocalEntity

data class MoneyTagModel private constructor(
  val id: MoneyTagId,
  val userId: Long,
  val name: String,
  val active: Int) : Serializable {

  companion object {

    internal fun fromLocalEntity(entity: MoneyTagLocalEntity): MoneyTagModel {
      // Every entity field is forced non-null with !!, so a row lacking one throws
      // NullPointerException.
      return MoneyTagModel(MoneyTagId(entity.remoteId!!),
          entity.userId!!,
          entity.name!!,
          entity.active!!)
    }
  }
}

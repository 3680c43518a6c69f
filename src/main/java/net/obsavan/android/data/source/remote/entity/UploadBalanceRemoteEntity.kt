/*
 * Payload pairing one money record and its user with a requested value.
 */
package net.obsavan.android.data.source.remote.entity

data class UploadBalanceRemoteEntity(

    var money: MoneyRemoteEntity.Money,

    var user: User,

    var requested: Long
)

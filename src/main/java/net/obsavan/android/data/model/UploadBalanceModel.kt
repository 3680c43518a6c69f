/*
 * Pairs a money model and a user model with a requested value, built from a remote upload-balance
 * entity by converting each nested part with that model's own fromRemoteEntity.
 */
package net.obsavan.android.data.model

import java.io.Serializable

import net.obsavan.android.data.source.remote.entity.UploadBalanceRemoteEntity

data class UploadBalanceModel constructor(
        @JvmField val moneyModel: MoneyModel,
        @JvmField val userModel: UserModel,
        @JvmField val requested: Long
) : Serializable {

    companion object {

        internal fun fromRemoteEntity(entity: UploadBalanceRemoteEntity): UploadBalanceModel {
            return UploadBalanceModel(
                    MoneyModel.fromRemoteEntity(entity.money),
                    UserModel.fromRemoteEntity(entity.user),
                    entity.requested
            )
        }
    }
}

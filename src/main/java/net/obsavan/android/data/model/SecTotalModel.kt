/*
 * Turns a remote total-series entity into a serializable list of date and value points. fromEntity
 * copies each entry, in order, into a new list, so the model does not hold the entity's own list.
 */
package net.obsavan.android.data.model

import java.io.Serializable

import kotlin.jvm.JvmField

import net.obsavan.android.data.source.remote.entity.SecTotalRemoteEntity

data class SecTotalModel(
        @JvmField
        var values: List<SecTotalValueModel>) : Serializable {

    data class SecTotalValueModel(
            @JvmField
            var date: String,
            @JvmField
            var value: Long): Serializable

    companion object {
        /**
         * Builds one SecTotalValueModel per entity value; an empty entity list gives an empty
         * model.
         */
        internal fun fromEntity(entity: SecTotalRemoteEntity): SecTotalModel {
            val list = ArrayList<SecTotalValueModel>()
            entity.values.forEach {
                list.add(SecTotalValueModel(it.date, it.value))
            }
            return SecTotalModel(list)
        }
    }
}

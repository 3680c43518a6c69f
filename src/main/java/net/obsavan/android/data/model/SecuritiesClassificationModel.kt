/*
 * Maps a remote securities-classification entity into immutable model values: a dated series plus
 * an optional value from before the start date. fromRemoteEntity builds each Value the same way
 * for the list entries and for the single earlier value, converting nested details one for one.
 */
package net.obsavan.android.data.model

import net.obsavan.android.data.source.remote.entity.SecuritiesClassificationRemoteEntity

data class SecuritiesClassificationModel(
    val values: List<Value>,
    val beforeStartDateValue: Value?
) {
    data class Value(
        val date: String,
        val value: Long,
        val details: List<Detail>?
    )

    data class Detail(
        val securityType: Int,
        val value: Long
    )

    companion object {
        /**
         * map keeps the order of the entity's values. A null beforeStartDateValue stays null, and
         * null details stay null rather than becoming an empty list, so callers must tell "no
         * details" apart from "empty details".
         */
        internal fun fromRemoteEntity(remoteEntity: SecuritiesClassificationRemoteEntity): SecuritiesClassificationModel =
            SecuritiesClassificationModel(
                remoteEntity.values.map {
                    Value(
                        date = it.date,
                        value = it.value,
                        details = it.details?.map { detail ->
                            Detail(
                                securityType = detail.securityType,
                                value = detail.value
                            )
                        }
                    )
                },
                remoteEntity.beforeStartDateValue?.let {
                    // This repeats the conversion used for the list entries above, so any change
                    // to the Value or Detail mapping has to be made in both places.
                    Value(
                        date = it.date,
                        value = it.value,
                        details = it.details?.map { detail ->
                            Detail(
                                securityType = detail.securityType,
                                value = detail.value
                            )
                        }
                    )
                }
            )
    }
}

/*
 * Converts a total values entry into ShareGroupSecTotalModel, mapping each Value point and
 * dropping shareGroupId.
 */
@file:JvmName("ShareGroupTotalValuesRemoteEntityKt")

package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.model.ShareGroupSecTotalModel

/**
 * Through the safe call, a null beforeStartDateValue stays null in the model.
 */
fun ShareGroupTotalValuesRemoteEntity.ShareGroupTotalValue.toModel(): ShareGroupSecTotalModel {
    return ShareGroupSecTotalModel(
        userId = userId,
        totalValuesByIds = totalValuesByIds.values.map { it.toModel() },
        beforeStartDateValue = totalValuesByIds.beforeStartDateValue?.toModel()
    )
}

fun ShareGroupTotalValuesRemoteEntity.Value.toModel(): ShareGroupSecTotalModel.Value {
    return ShareGroupSecTotalModel.Value(date, value)
}

/*
 * Maps a stored share-group money row into the ShareGroupMoneyModel used by the rest of the data
 * layer.
 */
package net.obsavan.android.data.source.local.entity

import net.obsavan.android.data.model.ShareGroupMoneyModel

/**
 * The model's id comes from remoteId, not from the local key. The local _id and localUserId are
 * not carried into the model, while every other column is copied as is.
 */
fun ShareGroupMoneyLocalEntity.toModel(): ShareGroupMoneyModel =
    ShareGroupMoneyModel(
        id = remoteId,
        userId = userId,
        groupId = groupId,
        date = date,
        mode = mode,
        categoryId = categoryId,
        genreId = genreId,
        toAccountId = toAccountId,
        fromAccountId = fromAccountId,
        placeUid = placeUid,
        receiptId = receiptId,
        repeatId = repeatId,
        amount = amount,
        comment = comment,
        active = active,
        hash = hash,
        modified = modified,
        created = created,
        currencyCode = currencyCode,
        originalAmount = originalAmount,
        name = name,
        calcFlag = calcFlag,
        assetFlag = assetFlag,
        hh = hh,
        place = place
    )

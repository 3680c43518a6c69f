/*
 * Converts parsed shared-group money into ShareGroupMoneyLocalEntity rows field by field, adding
 * ids the remote Money does not carry. The JvmName annotation fixes the Java class name that holds
 * these functions.
 */
@file:JvmName("ShareGroupMoneyRemoteEntityKt")

package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.ShareGroupMoneyLocalEntity

/**
 * Keeps list order, and an empty money list yields an empty result.
 */
fun ShareGroupMoneyRemoteEntity.ShareGroup.toLocalEntities(localUserId: Long): List<ShareGroupMoneyLocalEntity> {
    return money.map { it.toLocalEntity(localUserId, shareGroupId) }
}

/**
 * localUserId and groupId come from the caller rather than the Money; the remote id lands in
 * remoteId while userId keeps the entry's own user.
 */
fun ShareGroupMoneyRemoteEntity.Money.toLocalEntity(localUserId: Long, groupId: Long): ShareGroupMoneyLocalEntity {
    return ShareGroupMoneyLocalEntity(
        localUserId = localUserId,
        remoteId = id,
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
}

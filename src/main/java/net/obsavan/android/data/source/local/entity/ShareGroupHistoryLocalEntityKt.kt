/*
 * Maps the Room row class onto ShareGroupHistoryModel by passing every field through in
 * declaration order. Only date is converted, into a Joda DateTime, and created stays a string.
 * JvmName fixes the Java-visible class name.
 */
@file:JvmName("ShareGroupHistoryLocalEntityKt")

package net.obsavan.android.data.source.local.entity

import net.obsavan.android.data.model.ShareGroupHistoryModel
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Joda formatters are immutable, so one shared instance serves every call.
 */
private val SHORT_DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd")

fun ShareGroupHistoryLocalEntity.toModel(): ShareGroupHistoryModel {
    // Arguments are positional, so their order must match the model constructor. DateTime.parse
    // throws on date text that does not fit the yyyy-MM-dd pattern.
    return ShareGroupHistoryModel(
            amount,
            localId,
            userId,
            name,
            mode,
            placeUid,
            calcFlag,
            DateTime.parse(date, SHORT_DATE_FORMAT),
            receiptId,
            assetFlag,
            created,
            categoryId,
            categoryName,
            categoryColor,
            categoryImage,
            genreId,
            genreName,
            placeName,
            fromAccountId,
            fromAccountName,
            fromAccountIconUrl,
            fromAccountColor,
            toAccountId,
            toAccountName,
            toAccountIconUrl,
            toAccountColor,
            genreCount,
            categoryCount
    )
}

/*
 * Serializable model of a memo tied to a date string for a user, with a colour id and timestamps.
 * fromRemoteEntity copies each remote field one to one.
 */
package net.obsavan.android.data.model

import java.io.Serializable

import kotlin.jvm.JvmField

import net.obsavan.android.data.source.remote.entity.DayOfMonthMemo

data class DayOfMonthMemoModel(
    @JvmField val id: Long,
    @JvmField val userId: Long,
    @JvmField val date: String,
    @JvmField val colorId: Long,
    @JvmField val memo: String,
    @JvmField val modified: String,
    @JvmField val created: String
) : Serializable {
    companion object {
        internal fun fromRemoteEntity(dayOfMonthMemoEntity: DayOfMonthMemo): DayOfMonthMemoModel {
            // Arguments are positional and modified comes before created, so swapping these two
            // lines would silently swap the timestamps.
            return DayOfMonthMemoModel(
                dayOfMonthMemoEntity.id,
                dayOfMonthMemoEntity.userId,
                dayOfMonthMemoEntity.date,
                dayOfMonthMemoEntity.colorId,
                dayOfMonthMemoEntity.memo,
                dayOfMonthMemoEntity.modified,
                dayOfMonthMemoEntity.created
            )
        }
    }
}

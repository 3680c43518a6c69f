/*
 * Serializable pair of a date string and a Long amount.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import kotlin.jvm.JvmField

data class MoneyOfDaysModel(
    @JvmField
    val date: String,
    @JvmField
    val amount: Long,
) : Serializable

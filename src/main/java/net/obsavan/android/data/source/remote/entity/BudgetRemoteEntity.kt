/*
 * Converts remote budget lists to local entities and reports any non-positive id to Crashlytics.
 * BudgetRemoteEntity pairs such a list with a requested number.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.data.source.local.entity.BudgetLocalEntity

fun List<Budget>.toLocalEntity(userId: Long): List<BudgetLocalEntity> {
    return map {
                // An id of 0 or below is logged and recorded as a non-fatal exception, but the
                // item is still converted, so the output has the same size as the input.
                if (it.id <= 0) {
                    FirebaseCrashlytics.getInstance()
                            .log("BudgetLocalEntity : $it")
                    FirebaseCrashlytics.getInstance()
                            .recordException(Exception("remote_id is less than or equal 0"))
                }
                it.toLocalEntity(userId)
            }
}

data class BudgetRemoteEntity(
    val budgets: List<Budget>,
    val requested: Long
)

/*
 * Converts budget records between a mutable, Serializable model and its local and remote entity
 * forms. fromRemoteEntity turns a remote budget list into models with no local id. toLocalEntity
 * writes a model in local form, and fromEntity or fromEntities read local rows back. INVALID_ID
 * (-1) marks any id not yet assigned.
 */
package net.obsavan.android.data.model

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.Serializable

import kotlin.jvm.JvmField

import net.obsavan.android.data.source.local.entity.BudgetLocalEntity
import net.obsavan.android.data.source.remote.entity.Budget
import net.obsavan.android.data.source.remote.entity.BudgetRemoteEntity

data class BudgetModel(
        @JvmField var id: Long = INVALID_ID,
        @JvmField var remoteId: Long = INVALID_ID,
        @JvmField var userId: Long = INVALID_ID,
        @JvmField var categoryId: Long = INVALID_ID,
        @JvmField var year: Int = 0,
        @JvmField var month: Int = 0,
        @JvmField var diff: Int = 0,
        @JvmField var amount: Long = 0,
        @JvmField var active: Int = 0,
        @JvmField var modified: String? = null,
        @JvmField var created: String? = null
) : Serializable {

    // Non-positive ids are stored as null
    internal fun toLocalEntity(): BudgetLocalEntity =
            BudgetLocalEntity(
                    id = if (id > 0) id else null,
                    remoteId = if (remoteId > 0) remoteId else null,
                    userId = userId,
                    categoryId = categoryId,
                    year = year,
                    month = month,
                    diff = diff,
                    amount = amount,
                    active = active,
                    modified = modified,
                    created = created

            )

    companion object {

        // -1 is never positive, so toLocalEntity writes it as null, and fromEntity turns a null
        // remoteId back into -1.
        const val INVALID_ID: Long = -1

        // Column name strings matching the model's fields in snake_case; id has no constant among
        // them.
        const val COLUMN_REMOTE_ID = "remote_id"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_YEAR = "year"
        const val COLUMN_MONTH = "month"
        const val COLUMN_DIFF = "diff"
        const val COLUMN_ACTIVE = "active"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_AMOUNT = "amount"
        const val COLUMN_MODIFIED = "modified"
        const val COLUMN_CREATED = "created"

        internal fun fromRemoteEntity(userId: Long, entity: BudgetRemoteEntity): List<BudgetModel> {
            val list: MutableList<BudgetModel> = mutableListOf()
            // Each remote budget is appended to list in input order; the list that map itself
            // returns is not used.
            entity.budgets.map {
                // Positional arguments fill id through modified, so lastModified goes to modified
                // and created keeps its null default; the local id is INVALID_ID, so toLocalEntity
                // later stores it as null.
                list.add(BudgetModel(INVALID_ID, it.id, userId, it.categoryId, it.year, it.month,
                        it.diff, it.amount, it.active, it.lastModified))
            }

            return list
        }

        // Every field but remoteId, modified and created is unwrapped with !!, so a row with any
        // other null column throws NullPointerException, including an id that toLocalEntity
        // stored as null. A null remoteId becomes INVALID_ID.
        internal fun fromEntity(entity: BudgetLocalEntity): BudgetModel =
            BudgetModel(
                id = entity.id!!,
                remoteId = entity.remoteId ?: INVALID_ID,
                userId = entity.userId!!,
                categoryId = entity.categoryId!!,
                year = entity.year!!,
                month = entity.month!!,
                diff = entity.diff!!,
                amount = entity.amount!!,
                active = entity.active!!,
                modified = entity.modified,
                created = entity.created
            )

        /*
         * Logs the failing entity to Crashlytics before rethrowing
         */
        internal fun fromEntities(entities: List<BudgetLocalEntity>): List<BudgetModel> {
            val models: MutableList<BudgetModel> = mutableListOf()
            entities.map {
                try {
                    // Conversion stops at the first failing entity, and no partial list is
                    // returned because the exception propagates.
                    models.add(fromEntity(it))
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().log("BudgetLocalEntity : $it")
                    // Rethrowing the same exception keeps its type and stack trace for the caller.
                    throw e
                }
            }

            return models
        }
    }
}

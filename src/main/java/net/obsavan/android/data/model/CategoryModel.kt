/*
 * Holds one category record and converts it between the local database entity, a budget-analysis
 * query cursor and a string map for remote calls. Factory methods build synthetic rows (income,
 * total, hidden, empty) that are marked by sentinel ids or a zero remoteId. The temporal fields
 * carry computed paid, income and budget figures that neither toLocalEntity nor toRemoteMap passes
 * on. Every sentinel id is zero or below, so toLocalEntity turns each one into a null id.
 */
package net.obsavan.android.data.model

import android.database.Cursor
import android.text.TextUtils
import net.obsavan.android.data.source.local.entity.CategoryLocalEntity
import java.io.Serializable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * 科目データ
 */
data class CategoryModel(
    @JvmField val id: Long = -1,
    @JvmField var remoteId: Long = -1,
    @JvmField var userId: Int = -1,
    @JvmField var parentCategoryId: Long = -1,
    @JvmField var mode: String = "",
    @JvmField var name: String? = null,
    @JvmField var budget: Long = 0,
    @JvmField var color: String? = null,
    @JvmField var image: String? = null,
    @JvmField var calc: String? = null,
    @JvmField var editFlag: Int = 0,
    @JvmField var sort: Int = 0,
    @JvmField var active: Int = 1,
    @JvmField var alertHistory: Int = 0,
    @JvmField var modified: String? = null,
    @JvmField var created: String? = null,
    @JvmField var temporalPaid: Double = 0.0,
    @JvmField var temporalIncome: Double = 0.0,
    @JvmField var temporalBudget: Double = 0.0
) : Serializable {

    /**
     * isHidden and isEmptyItem test for HIDDEN_ID and EMPTY_ID. INVALID_ID equals the default id
     * of -1.
     */
    companion object {
        const val INVALID_ID = -1L
        const val DEFAULT_TOTAL_BUDGET = 118000L
        private const val HIDDEN_ID = -101L
        private const val EMPTY_ID = -102L

        /**
         * Required entity fields are unwrapped with !!, so a null in any of them throws
         * NullPointerException. Only alertHistory falls back to 0. The temporal figures keep their
         * 0.0 defaults.
         */
        internal fun fromEntity(categoryLocalEntity: CategoryLocalEntity): CategoryModel {
            return CategoryModel(
                id = categoryLocalEntity.id!!,
                remoteId = categoryLocalEntity.remoteId!!,
                userId = categoryLocalEntity.userId!!,
                parentCategoryId = categoryLocalEntity.parentCategoryId!!,
                mode = categoryLocalEntity.mode!!,
                name = categoryLocalEntity.name,
                budget = categoryLocalEntity.budget!!,
                color = categoryLocalEntity.color,
                image = categoryLocalEntity.image,
                calc = categoryLocalEntity.calc!!,
                editFlag = categoryLocalEntity.editFlag!!,
                sort = categoryLocalEntity.sort!!,
                active = categoryLocalEntity.active!!,
                alertHistory = categoryLocalEntity.alertHistory ?: 0,
                modified = categoryLocalEntity.modified,
                created = categoryLocalEntity.created
            )
        }

        /**
         * The id column is never read, so id stays -1. temporalIncome stays 0.0 because it is not
         * read either.
         */
        internal fun fromAnalyzeBudgetCursor(cursor: Cursor): CategoryModel {
            return CategoryModel(
                remoteId = cursor.getLong(cursor.getColumnIndex("remote_id")),
                userId = cursor.getInt(cursor.getColumnIndex("user_id")),
                parentCategoryId = cursor.getLong(cursor.getColumnIndex("parent_category_id")),
                mode = cursor.getString(cursor.getColumnIndex("mode")),
                name = cursor.getString(cursor.getColumnIndex("name")),
                budget = cursor.getLong(cursor.getColumnIndex("budget")),
                color = cursor.getString(cursor.getColumnIndex("color")),
                image = cursor.getString(cursor.getColumnIndex("image")),
                calc = cursor.getString(cursor.getColumnIndex("calc")),
                editFlag = cursor.getInt(cursor.getColumnIndex("edit_flag")),
                sort = cursor.getInt(cursor.getColumnIndex("sort")),
                active = cursor.getInt(cursor.getColumnIndex("active")),
                alertHistory = cursor.getInt(cursor.getColumnIndex("alert_history")),
                modified = cursor.getString(cursor.getColumnIndex("modified")),
                created = cursor.getString(cursor.getColumnIndex("created"))
            ).apply {
                // getColumnIndexOrThrow throws IllegalArgumentException if the query lacks a
                // temporal_budget column.
                temporalBudget =
                    cursor.getDouble(cursor.getColumnIndexOrThrow("temporal_budget"))
                temporalPaid =
                    cursor.getDouble(cursor.getColumnIndex("temporal_paid"))
            }
        }

        /**
         * id stays -1 while remoteId is set to 0, so toLocalEntity would map both to null.
         */
        @JvmStatic
        fun createIncomeCategory(
            name: String,
            paid: Double,
            income: Double
        ) = CategoryModel().apply {
            remoteId = 0
            this.name = name
            image = "seal"
            color = "#707070"
            mode = "income"
            temporalPaid = paid
            temporalIncome = income
        }

        /**
         * Only temporalPaid is set here. remoteId keeps -1, and isHidden is true through
         * HIDDEN_ID.
         */
        @JvmStatic
        fun createPaymentHiddenCategory(
            name: String,
            amount: Double
        ) = CategoryModel(id = HIDDEN_ID, mode = "payment", name = name, color = "#B3B2B3", image = "hidden", temporalPaid = amount)

        @JvmStatic
        fun createIncomeHiddenCategory(
            name: String,
            amount: Double
        ) = CategoryModel(id = HIDDEN_ID, mode = "income", name = name, color = "#B3B2B3", image = "hidden", temporalIncome = amount)

        /**
         * Pairs the paid total with the budget. isOutOfBudget returns true when the budget passed
         * in is 0.0 or below.
         */
        @JvmStatic
        fun createTotalCategory(
            name: String,
            paid: Double,
            budget: Double
        ) = CategoryModel().apply {
            remoteId = 0
            this.name = name
            image = "flag"
            color = "#000000"
            mode = "payment"
            temporalPaid = paid
            temporalBudget = budget
        }

        /**
         * Both ids are EMPTY_ID, which isEmptyItem checks for. name stays null.
         */
        @JvmStatic
        fun createPaymentEmptyCategory() = CategoryModel(id = EMPTY_ID, remoteId = EMPTY_ID, mode = "payment")

        @JvmStatic
        fun createIncomeEmptyCategory() = CategoryModel(id = EMPTY_ID, remoteId = EMPTY_ID, mode = "income")
    }

    fun alertCompleted() = alertHistory > 0

    fun isPayment() = mode == "payment"

    fun isIncome() = mode == "income"

    fun isHidden() = id == HIDDEN_ID

    fun isEmptyItem() = id == EMPTY_ID

    /**
     * Ids of 0 or below become null, including -1, HIDDEN_ID and EMPTY_ID. For example, remoteId 0
     * from createTotalCategory maps to null. The temporal fields are not carried over.
     */
    internal fun toLocalEntity(): CategoryLocalEntity {
        return CategoryLocalEntity(
            id = if (id <= 0) null else id,
            remoteId = if (remoteId <= 0) null else remoteId,
            userId = userId,
            parentCategoryId = parentCategoryId,
            mode = mode,
            name = name,
            budget = budget,
            color = color,
            image = image,
            calc = calc,
            editFlag = editFlag,
            sort = sort,
            active = active,
            alertHistory = alertHistory,
            modified = modified,
            created = created
        )
    }

    /**
     * Also true for a freshly built model, since temporalBudget defaults to 0.0.
     */
    fun isOutOfBudget() = temporalBudget <= 0

    /**
     * TextUtils.isEmpty is true for null or "", so each !! runs only on a non-empty value. Blank
     * fields are left out, so the default mode "" is omitted.
     */
    internal fun toRemoteMap(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            if (!TextUtils.isEmpty(mode)) put("mode", mode)
            if (!TextUtils.isEmpty(name)) put("name", name!!)
            if (!TextUtils.isEmpty(color)) put("color", color!!)
            if (!TextUtils.isEmpty(image)) put("image", image!!)
        }
    }
}

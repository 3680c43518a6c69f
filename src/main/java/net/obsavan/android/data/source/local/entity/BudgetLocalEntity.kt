package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A entity of budgets.
 */
@Entity(
    tableName = BudgetLocalEntity.TABLE_NAME
)
/**
 * Every field is nullable so a row can exist before the server has assigned remoteId, and
 * autoGenerate only fills id when it is null on insert. The class is Serializable, so changing a
 * field's type breaks deserialization of any instance written with the old form.
 */
data class BudgetLocalEntity(
    /**
     * The budget id for local.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = BudgetLocalEntity.COLUMN_LOCAL_ID)
    var id: Long?,
    /**
     * The budget id for remote.
     */
    @ColumnInfo(name = BudgetLocalEntity.COLUMN_REMOTE_ID)
    var remoteId: Long?,
    /**
     * The user id.
     */
    @ColumnInfo(name = BudgetLocalEntity.COLUMN_USER_ID)
    var userId: Long?,
    /**
     * The category id.
     */
    @ColumnInfo(name = BudgetLocalEntity.COLUMN_CATEGORY_ID)
    var categoryId: Long?,
    /**
     * The budget year.
     */
    @ColumnInfo(name = BudgetLocalEntity.COLUMN_YEAR)
    var year: Int?,
    /**
     * The budget month.
     */
    @ColumnInfo(name = BudgetLocalEntity.COLUMN_MONTH)
    var month: Int?,
    /**
     * The budget difference.
     */
    @ColumnInfo(name = BudgetLocalEntity.COLUMN_DIFF)
    var diff: Int?,
    /**
     * The budget amount.
     */
    @ColumnInfo(name = BudgetLocalEntity.COLUMN_AMOUNT)
    var amount: Long?,
    /**
     * The active flag.
     */
    @ColumnInfo(name = BudgetLocalEntity.COLUMN_ACTIVE)
    var active: Int?,
    /**
     * The timestamp of modified.
     */
    @ColumnInfo(name = BudgetLocalEntity.COLUMN_MODIFIED)
    var modified: String?,
    /**
     * The timestamp of created.
     */
    @ColumnInfo(name = BudgetLocalEntity.COLUMN_CREATED)
    var created: String?
) : Serializable {

    /**
     * These names are the SQLite column and table names, so renaming one without a Room migration
     * breaks opening an existing database. COLUMN_LOCAL_ID is "_id" to match the key column name
     * Android cursor adapters expect. The Dao queries should use these constants rather than
     * literal strings, so both always agree.
     */
    companion object {
        /**
         * The table name of budgets.
         */
        const val TABLE_NAME = "users_budgets"
        /**
         * The column name of budget id for local.
         */
        const val COLUMN_LOCAL_ID = "_id"
        /**
         * The column name of budget id for remote.
         */
        const val COLUMN_REMOTE_ID = "remote_id"
        /**
         * The column name of user id.
         */
        const val COLUMN_USER_ID = "user_id"
        /**
         * The column name of category id.
         */
        const val COLUMN_CATEGORY_ID = "category_id"
        /**
         * The column name of budget year.
         */
        const val COLUMN_YEAR = "year"
        /**
         * The column name of budget month.
         */
        const val COLUMN_MONTH = "month"
        /**
         * The column name of budget difference.
         */
        const val COLUMN_DIFF = "diff"
        /**
         * The column name of budget amount.
         */
        const val COLUMN_AMOUNT = "amount"
        /**
         * The column name of active flag.
         */
        const val COLUMN_ACTIVE = "active"
        /**
         * The column name of timestamp of modified.
         */
        const val COLUMN_MODIFIED = "modified"
        /**
         * The column name of timestamp of created.
         */
        const val COLUMN_CREATED = "created"
    }
}

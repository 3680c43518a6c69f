/*
 * Turns a Bundle of filter options into SQL conditions on a QueryBuilder, and into an ORDER BY
 * string, for the users_money table. createMoneyFilter reads every option up front, then adds one
 * condition for each option that is set, and it always adds active > 0 last. createSyncFilter
 * repeats only the sync rule. Absent Bundle keys read as 0, false or null, and defaults such as -1
 * and Long.MIN_VALUE mark an option as unset, so a filter equal to such a marker cannot be
 * requested. Options that exclude each other, such as the account and hidden-category ones, are
 * settled by the order of an if/else chain, not by validation.
 */
package net.obsavan.android.data.source.local.utils

import android.os.Bundle
import android.text.TextUtils

import app.money.QueryBuilder

import app.preferences.DateUtils

@Suppress("MemberVisibilityCanBePrivate")
object MoneyUtils {

    @Suppress("unused")
    enum class SyncType(val int: Int) {
        NORMAL(1),
        CLEAR(2),
        LOGIN(3);

        val isDeleteData: Boolean
            get() = this != NORMAL

        val isNormal: Boolean
            get() = this == NORMAL
    }


    /**
     * SOURCE retention means these marker annotations are dropped at compile time and carry
     * nothing at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Suppress("unused")
    annotation class CalcFlag

    @Retention(AnnotationRetention.SOURCE)
    @Suppress("unused")
    annotation class TypeTotalMode
    /**
     * Any string other than week or month, including an unknown one, maps to 0, the same code as
     * year.
     */
    @JvmStatic
    fun periodTypeToCode(periodType: String): Int {
        return when (periodType) {
            "week" -> 6
            "month" -> 3
            "year" -> 0
            else -> 0
        }
    }


    /**
     * Adds the sync condition only when sync is exactly 2; a missing key reads as -1 and returns
     * an empty builder. createMoneyFilter builds the same condition inline.
     */
    @JvmStatic
    fun createSyncFilter(param: Bundle): QueryBuilder {
        val sync = param.getInt("sync", -1)
        val queryBuilder = QueryBuilder()

        if(sync == 2) {
            queryBuilder.addConditionWithArgs(
                "(image_paths IS NOT NULL) OR (sync = ? or sync = ?)",
                0,
                2
            )
        }

        return queryBuilder
    }

    @JvmStatic
    fun createMoneyFilter(param: Bundle): QueryBuilder {
        // For missing keys, getLong gives 0, getBoolean gives false and the array and string
        // getters give null, and the checks below treat each of these as unset.
        val categoryId = param.getLong("category_id")
        val categoryIds = param.getLongArray("category_ids")
        val genreId = param.getLong("genre_id")
        val genreIds = param.getLongArray("genre_ids")
        val paymentHiddenCategory = param.getBoolean("payment_hidden_category")
        val incomeHiddenCategory = param.getBoolean("income_hidden_category")
        val hiddenCategoryIds = param.getLongArray("hidden_category_ids")
        val hiddenGenreIds = param.getLongArray("hidden_genre_ids")
        val toAccountId = param.getLong("to_account_id")
        val fromAccountId = param.getLong("from_account_id")
        val accountGroup = param.getBoolean("account_group", false)
        val accountGroupIds = param.getLongArray("account_group_ids")
        val noAccount = param.getBoolean("no_account")
        val hiddenAccount = param.getBoolean("hidden_account")
        val hiddenAccountIds = param.getLongArray("hidden_account_ids")
        // A value of -1 leaves calc_flag and aggregate_flag unset, so only values of 0 or more add
        // a condition. Long.MIN_VALUE plays the same role for both amount limits.
        val calcFlag = param.getInt("calc_flag", -1)
        val aggregateFlag = param.getInt("aggregate_flag", -1)
        val lowerLimitAmount = param.getLong("lower_limit_amount", Long.MIN_VALUE)
        val upperLimitAmount = param.getLong("upper_limit_amount", Long.MIN_VALUE)
        val assetFlag = param.getLong("asset_flag", 0L)
        val photoFlag = param.getBoolean("photo_flag", false)
        val sync = param.getInt("sync", -1)
        val isReceipt = param.getBoolean("is_receipt")
        // Remote-id bounds are inclusive and apply independently, so max 10 with min 3 keeps ids 3
        // through 10.
        val maxRemoteId = param.getLong("max_remote_id", -1)
        val minRemoteId = param.getLong("min_remote_id", -1)
        val mode = param.getString("mode")
        val placeUids = param.getStringArrayList("place_uid")
        val comment = param.getString("comment")
        val name = param.getString("name")

        val queryBuilder = QueryBuilder()

        // A non-empty category_ids array takes precedence over the
        // single category_id, as genre_ids does over genre_id.
        if (categoryIds != null && categoryIds.isNotEmpty()) {
            queryBuilder.addConditionWithArgs(
                "category_id in ("
                        + "?,".repeat(categoryIds.size)
                        .trimEnd(',')
                        + ")", *categoryIds.toTypedArray()
            )
        } else if (categoryId > 0) {
            queryBuilder.addConditionWithArgs("category_id = ?", categoryId)
        }
        if (genreIds != null && genreIds.isNotEmpty()) {
            queryBuilder.addConditionWithArgs(
                "genre_id in ("
                        + "?,".repeat(genreIds.size)
                        .trimEnd(',')
                        + ")", *genreIds.toTypedArray()
            )
        } else if (genreId > 0) {
            queryBuilder.addConditionWithArgs("genre_id = ?", genreId)
        }
        // calc_flag and aggregate_flag both constrain the calc_flag column, one with > and one
        // with =. When both are set, both conditions are added.
        if (calcFlag > -1) {
            queryBuilder.addConditionWithArgs("calc_flag > ?", calcFlag)
        }
        if (aggregateFlag > -1) {
            queryBuilder.addConditionWithArgs("calc_flag = ?", aggregateFlag)
        }
        // Amount limits go through dedicated QueryBuilder setters instead of raw conditions.
        if (lowerLimitAmount > Long.MIN_VALUE) {
            queryBuilder.setMinAmount(lowerLimitAmount)
        }
        if (upperLimitAmount > Long.MIN_VALUE) {
            queryBuilder.setMaxAmount(upperLimitAmount)
        }
        if (assetFlag > 0) {
            queryBuilder.addConditionWithArgs("asset_flag >= ?", assetFlag)
        }
        // A row counts as having a photo when it has no receipt and has its own image fields. It
        // also counts when its receipt_id is shared with any row that has image fields, so once
        // one row of a receipt has an image, every row of that receipt matches.
        if (photoFlag) {
            queryBuilder.addCondition("CASE WHEN receipt_id = 0 AND (" +
                    "image_path IS NOT NULL OR image_url != '' " +
                    "OR image_paths IS NOT NULL OR image_urls != ''" +
                    ") THEN 1 " +
                    "WHEN receipt_id IN " +
                    "(SELECT receipt_id FROM users_money WHERE (" +
                    "image_path IS NOT NULL OR image_url != '' " +
                    "OR image_paths IS NOT NULL OR image_urls != ''" +
                    ") AND receipt_id > 0) THEN 1 " +
                    "ELSE 0 END")
        }
        if (sync == 2) {
            queryBuilder.addConditionWithArgs(
                "(image_paths IS NOT NULL) OR (sync = ? or sync = ?)", 0, 2
            )
        }
        if (maxRemoteId >= 0) {
            queryBuilder.addConditionWithArgs("remote_id <= ?", maxRemoteId)
        }
        if (minRemoteId >= 0) {
            queryBuilder.addConditionWithArgs("remote_id >= ?", minRemoteId)
        }
        // Receipt mode keeps rows that belong to a receipt and whose asset_flag is null or zero.
        if (isReceipt) {
            queryBuilder.addCondition("receipt_id IS NOT NULL AND receipt_id > 0")
            queryBuilder.addCondition("(asset_flag IS NULL OR asset_flag = 0)")
        }

        // Dates are parsed only when the key exists. A value of 0 or less is not used for the
        // two-sided range below.
        val startDate = if(param.containsKey("start_date")) DateUtils.parseDate(param.getString("start_date")) else 0L
        val endDate = if(param.containsKey("end_date")) DateUtils.parseDate(param.getString("end_date")) else 0L
        // Both bounds are put in order before use, so start 20 with end 10 gives date >= 10 and
        // date <= 20. Equal values take the else branch, which yields the same one-day range.
        if (startDate > 0 && endDate > 0) {
            if (endDate > startDate) {
                queryBuilder.addConditionWithArgs(
                    "date >= ? and date <= ?", startDate, endDate
                )
            } else {
                queryBuilder.addConditionWithArgs(
                    "date >= ? and date <= ?", endDate, startDate
                )
            }
        } else if (startDate != 0L) {
            queryBuilder.addConditionWithArgs("date >= ?", startDate)
        } else if (endDate != 0L) {
            queryBuilder.addConditionWithArgs("date <= ?", endDate)
        }

        // Only the first matching branch of this chain applies, in this order: no_account, hidden
        // accounts, hidden payment categories, hidden income categories, account groups, then
        // explicit account ids.
        if (noAccount) {
            queryBuilder.addCondition("(to_account_id <= 0 and from_account_id <= 0)")
        } else if (hiddenAccount && hiddenAccountIds != null) {

            val q = "?,".repeat(hiddenAccountIds.size).trimEnd(',')
            val query =
                "(to_account_id in ($q) or from_account_id in ($q))"

            // The id array is spread twice because the placeholder list appears twice, so ids [3,
            // 4] give args 3, 4, 3, 4.
            queryBuilder.addConditionWithArgs(
                query,
                *hiddenAccountIds.toTypedArray(),
                *hiddenAccountIds.toTypedArray()
            )
        } else if (paymentHiddenCategory && hiddenCategoryIds != null && hiddenGenreIds != null) {
            // Hidden-payment mode always excludes transfers, even when both hidden arrays are
            // empty and no category or genre condition follows.
            queryBuilder.addConditionWithArgs("mode != ?", "transfer")

            // When both arrays are non-empty, a row matches on either list. Category args come
            // before genre args to follow the placeholder order.
            if (hiddenCategoryIds.isNotEmpty() && hiddenGenreIds.isNotEmpty()) {
                queryBuilder.addConditionWithArgs(
                    ("(category_id in ("
                            + "?,".repeat(hiddenCategoryIds.size)
                            .trimEnd(',')
                            + ") or genre_id in ("
                            + "?,".repeat(hiddenGenreIds.size)
                            .trimEnd(',')
                            + "))"),
                    *hiddenCategoryIds.toTypedArray(),
                    *hiddenGenreIds.toTypedArray()
                )
            } else if (hiddenCategoryIds.isNotEmpty()) {
                queryBuilder.addConditionWithArgs(
                    ("category_id in ("
                            + "?,".repeat(hiddenCategoryIds.size)
                            .trimEnd(',')
                            + ")"),
                    *hiddenCategoryIds.toTypedArray()
                )
            } else if (hiddenGenreIds.isNotEmpty()) {
                queryBuilder.addConditionWithArgs(
                    ("genre_id in ("
                            + "?,".repeat(hiddenGenreIds.size)
                            .trimEnd(',')
                            + ")"),
                    *hiddenGenreIds.toTypedArray()
                )
            }
        } else if (incomeHiddenCategory && hiddenCategoryIds != null && hiddenCategoryIds.isNotEmpty()) {
            queryBuilder.addConditionWithArgs(
                ("category_id in ("
                        + "?,".repeat(hiddenCategoryIds.size)
                        .trimEnd(',')
                        + ")"),
                *hiddenCategoryIds.toTypedArray()
            )
        } else if (accountGroup) {
            // An account group with no ids falls back to the same condition as no_account.
            if (accountGroupIds != null && accountGroupIds.isNotEmpty()) {
                val q = "?,".repeat(accountGroupIds.size).trimEnd(',')
                val query = "(to_account_id in ($q) or from_account_id in ($q))"
                queryBuilder.addConditionWithArgs(
                    query, *accountGroupIds.toTypedArray(), *accountGroupIds.toTypedArray()
                )
            } else {
                queryBuilder.addCondition("(to_account_id <= 0 and from_account_id <= 0)")
            }
        } else if (toAccountId > 0 && fromAccountId > 0) {
            // When the request comes from search history, both ids must match the same row;
            // otherwise a row that matches either side is kept.
            if (param.getBoolean(
                    "is_from_search_history", false
                )
            ) {
                queryBuilder.addConditionWithArgs(
                    "(to_account_id = ? and from_account_id = ?)",
                    toAccountId,
                    fromAccountId
                )
            } else {
                queryBuilder.addConditionWithArgs(
                    "(to_account_id = ? or from_account_id = ?)",
                    toAccountId,
                    fromAccountId
                )
            }
        } else {
            // With only one id set, only that side is constrained, and ids of 0 or less are
            // ignored.
            if (toAccountId > 0) {
                queryBuilder.addConditionWithArgs("to_account_id = ?", toAccountId)
            }
            if (fromAccountId > 0) {
                queryBuilder.addConditionWithArgs("from_account_id = ?", fromAccountId)
            }
        }

        // This caps date at DateUtils.currentDate(), which drops every future-dated row.
        if (param.getBoolean(
                "hide_future_repeat", false
            )
        ) {
            queryBuilder.addConditionWithArgs("date <= ?", DateUtils.currentDate())
        }

        // A positive single genre_id forces mode payment and ignores the mode key. Only genre_id
        // is checked here, so genre_ids alone does not force it. Without it, an empty or missing
        // mode excludes balance rows.
        if (genreId > 0) {
            queryBuilder.addConditionWithArgs("mode = ?", "payment")
        } else {
            if (!TextUtils.isEmpty(mode)) {
                queryBuilder.addConditionWithArgs("mode = ?", mode)
            } else {
                queryBuilder.addConditionWithArgs("mode != ?", "balance")
            }
        }

        // Place uids are matched exactly, with one placeholder per uid.
        if (placeUids != null) {
            val placeCondition = "place_uid IN (" +
                    "?,".repeat(placeUids.size).trimEnd(',') +
                    ")"
            queryBuilder.addConditionWithArgs(placeCondition, *placeUids.toTypedArray())
        }
        // comment and name are substring matches because the value is wrapped in % wildcards, so
        // tax matches sales tax 2.
        if (!TextUtils.isEmpty(comment)) {
            queryBuilder.addConditionWithArgs("comment like ?", "%$comment%")
        }
        if (!TextUtils.isEmpty(name)) {
            queryBuilder.addConditionWithArgs("name like ?", "%$name%")
        }

        // This is added for every call, so inactive rows never appear in a result of this filter.
        queryBuilder.addCondition("active > 0")

        return queryBuilder
    }

    /**
     * Maps the order code to an ORDER BY clause in which later columns only break ties. Any code
     * outside 0 to 5, including a missing key read as -1, uses the same clause as 0, newest date
     * first.
     */
    @JvmStatic
    fun getOrderByClause(param: Bundle): String {
        val order = param.getInt("order", -1)
        return when (order) {
            1 -> {
                "users_money.date ASC, users_money.hh ASC, users_money.remote_id ASC, users_money._id ASC, users_money.created ASC"
            }

            0 -> {
                "users_money.date DESC, users_money.hh DESC, users_money.remote_id DESC, users_money._id DESC, users_money.created DESC"
            }

            3 -> {
                "users_money.created ASC"
            }

            2 -> {
                "users_money.created DESC"
            }

            // Both amount orders list the newest date first among equal amounts, whichever way
            // amount is sorted.
            5 -> {
                "amount ASC, users_money.date DESC, users_money.remote_id DESC"
            }

            4 -> {
                "amount DESC, users_money.date DESC, users_money.remote_id DESC"
            }

            else -> {
                "users_money.date DESC, users_money.hh DESC, users_money.remote_id DESC, users_money._id DESC, users_money.created DESC"
            }
        }
    }
}

/*
 * Builds one parameterized SQL statement that lists a share group's money entries for a local user
 * over a date range. Sub-selects are built first: a category-with-genre lookup, per-receipt
 * totals, per-receipt genre and category counts, places and accounts. They are then joined onto
 * the money table. An entry outside a receipt is listed as its own row, while each receipt is
 * listed through one representative line that carries the receipt total. Every property value goes
 * into the SQL through Sql.bind, and the filter helpers read those properties, so one instance
 * yields one statement.
 */
package accountdb

import sqlstatement.SqlStatement
import sqlbuilder.ConditionBuilder
import sqlbuilder.JoinClause
import sqlbuilder.SelectBuilder
import sqlbuilder.Sql

/**
 * Holds the filter inputs. startDate and endDate are compared inclusively with the date column as
 * bound strings, so they must sort like the stored dates. A null or empty mode lists every mode
 * except "balance", and a null or empty categoryName adds no category filter.
 */
data class ShareGroupHistoryQuery(
    val localUserId: Long,
    val shareGroupId: Long,
    val startDate: String,
    val endDate: String,
    val mode: String?,
    val categoryName: String?,
    val isHiddenCategoryOrGenre: Boolean
) {
    /**
     * The category builder becomes a subquery five times: four times as c in the filter queries
     * and once as category in the final join. Its columns are therefore read under the prefixed
     * names it selects.
     */
    fun buildQuery(): SqlStatement {
        // Because of the left join, a category with no genres yields one row with NULL genre
        // columns, and a category with n genres yields n rows. This is why money lines joined
        // against it can repeat.
        val shareGroupUserCategoryQuery = Sql.select(
            "c.remote_id as category_id",
            "c.name as category_name",
            "c.color as category_color",
            "c.image as category_image",
            "c.mode as category_mode",
            "c.user_id as user_id",
            "c.active as category_active",
            "g.remote_id as genre_id",
            "g.name as genre_name",
            "g.active as genre_active"
        )
            .from("share_group_users_categories AS c")
            .leftJoinTable("share_group_users_genres AS g") { joinShareCategories(this) }
            .where { filterLocalUserAndGroup(this) }

        // Total per receipt and user, with the same date, mode and category filters as the
        // listing, so the shown amount counts only lines that match those filters. The lines are
        // picked by _id, so a line without a genre counts once however many genres its category
        // joins.
        val moneyIdsQuery = Sql.select("m._id")
            .from("share_group_users_money AS m")
            .leftJoinSubQuery(shareGroupUserCategoryQuery.toSubQuery("c")) { joinMoneyCategoryForReceipts(this) }
            .where { filterMoneyByDateAndMode(this) }
        // Sums per receipt and user over the ids picked by moneyIdsQuery. For example, receipt 7
        // of user 3 with matching lines of 300 and 200 gets total 500. Rows exist only for
        // receipt_id > 0, because moneyIdsQuery requires it.
        val moneyQuery = Sql.select(
            "sum(amount) as total",
            "receipt_id",
            "m.user_id"
        )
            .from("share_group_users_money AS m")
            .where { inSubQuery("m._id", moneyIdsQuery.toNestedQuery()) }
            .groupBy("receipt_id", "m.user_id")

        // Grouping keeps one row per place and user, so the place join adds at most one match per
        // entry.
        val placeQuery = Sql.select(
            "place_uid",
            "name",
            "user_id"
        )
            .from("share_group_users_places")
            .where { filterPlaces(this) }
            .groupBy("place_uid", "user_id")

        // Joined twice in the final query, as from_account and as to_account.
        val accountQuery = Sql.select(
            "remote_id",
            "name",
            "icon_url",
            "color",
            "user_id"
        )
            .from("share_group_users_accounts")
            .where { filterAccounts(this) }

        // Selects the ids of standalone entries (receipt_id = 0) that pass the date, mode and
        // category filters.
        val sql1Query = Sql.select("_id")
            .from("share_group_users_money AS m")
            .leftJoinSubQuery(shareGroupUserCategoryQuery.toSubQuery("c")) { joinMoneyGenreCategory(this) }
            .where { filterReceiptsForTotals(this) }

        val sql2Query = Sql.select("min(remote_id)")
            .from("share_group_users_money AS m")
            .leftJoinSubQuery(shareGroupUserCategoryQuery.toSubQuery("c")) { joinMoneyCategory(this) }
            .where { filterReceiptsByDate(this) }
            .groupBy("receipt_id", "m.user_id")
            .having { havingReceiptIdPresent(this) }

        // COUNT(DISTINCT) counts genre_id 0 as a value. So lines with genres 5, 5 and 0, all in
        // category 2, give genre_count 2 and category_count 1.
        val sql2sQuery = Sql.select(
            "m.receipt_id as receipt_id, m.user_id AS user_id, COUNT(DISTINCT m.genre_id) AS genre_count, COUNT(DISTINCT m.category_id) AS category_count"
        )
            .from("share_group_users_money AS m")
            .leftJoinSubQuery(shareGroupUserCategoryQuery.toSubQuery("c")) { joinMoneyCategoryForCounts(this) }
            .where { filterReceiptsForCounts(this) }
            .groupBy("m.receipt_id", "m.user_id")

        // A standalone entry finds no receipt row, so the CASE keeps its own amount, and its
        // genre_count and category_count come out NULL. A receipt's representative line gets the
        // summed total instead.
        return Sql.select(
            "(CASE WHEN money.receipt_id = 0 THEN money.amount ELSE receipt.total END) as amount",
            "money._id",
            "money.remote_id",
            "money.user_id",
            "money.name",
            "money.mode",
            "money.place_uid",
            "money.calc_flag",
            "money.date",
            "money.receipt_id",
            "money.asset_flag",
            "money.created",
            "money.category_id",
            "category.category_name as category_name",
            "category.category_color as category_color",
            "category.category_image as category_image",
            "money.genre_id",
            "category.genre_name as genre_name",
            "place.name as place_name",
            "money.from_account_id",
            "money.from_account_id as from_account_remote_id",
            "from_account.name as from_account_name",
            "from_account.icon_url as from_account_icon_url",
            "from_account.color as from_account_color",
            "money.to_account_id as to_account_remote_id",
            "to_account.name as to_account_name",
            "to_account.icon_url as to_account_icon_url",
            "to_account.color as to_account_color",
            "genre_count.genre_count as genre_count",
            "genre_count.category_count as category_count"
        )
            .from("share_group_users_money AS money")
            .leftJoinSubQuery(moneyQuery.toSubQuery("receipt")) { joinReceiptTotals(this) }
            .leftJoinSubQuery(shareGroupUserCategoryQuery.toSubQuery("category")) { joinMoneyCategoryName(this) }
            .leftJoinSubQuery(placeQuery.toSubQuery("place")) { joinMoneyPlace(this) }
            .leftJoinSubQuery(accountQuery.toSubQuery("from_account")) { joinFromAccount(this) }
            .leftJoinSubQuery(accountQuery.toSubQuery("to_account")) { joinToAccount(this) }
            .leftJoinSubQuery(sql2sQuery.toSubQuery("genre_count")) { joinGenreCount(this) }
            .where { filterVisibleMoney(sql1Query, sql2Query, this) }
            // An entry without a genre joins each genre of its category: it is listed once.
            .groupBy("money._id")
            .orderBy(
                "money.date DESC",
                "money.hh DESC",
                "money.remote_id DESC",
                "money._id DESC",
                "money.created DESC"
            )
            .toStatement()
    }

    private fun joinShareCategories(join: JoinClause) {
        // Matching on user, local user and group as well as id keeps another user's or group's
        // genres with the same category id from attaching.
        join.addRaw("c.remote_id = g.category_id AND c.user_id = g.user_id AND c.local_user_id = g.local_user_id AND c.group_id = g.group_id")
    }

    /**
     * The money joins compare only category, genre and user, so they rely on this filter to keep
     * other groups' categories out.
     */
    private fun filterLocalUserAndGroup(where: ConditionBuilder) {
        where.eq("c.local_user_id", Sql.bind(localUserId))
        where.eq("c.group_id", Sql.bind(shareGroupId))
    }

    private fun joinMoneyCategory(join: JoinClause) {
        // A line with genre_id 0 matches every genre row of its category. A line with a nonzero
        // genre matches only that genre's row, and it gets NULL c columns if its category lacks
        // that genre.
        join.addRaw("m.category_id = c.category_id AND (m.genre_id = 0 OR m.genre_id = c.genre_id) AND m.user_id = c.user_id")
    }

    /**
     * Filters for sql2Query. The unqualified names resolve to m, because c exposes none of these
     * columns.
     */
    private fun filterReceiptsByDate(where: ConditionBuilder) {
        where.gte("date", Sql.bind(startDate))
        where.lte("date", Sql.bind(endDate))
        // In SQL, mode != 'balance' is not true for a NULL mode, so lines with no mode are dropped
        // as well.
        if (!mode.isNullOrEmpty()) {
            where.eq("mode", Sql.bind(mode))
        } else {
            where.ne("mode", Sql.bind("balance"))
        }
        where.gt("active", Sql.bind(0))
        where.eq("group_id", Sql.bind(shareGroupId))
        where.eq("local_user_id", Sql.bind(localUserId))
        where.gt("receipt_id", Sql.bind(0))
        // A line with no matching category has NULL c columns and fails the name test. The genre
        // check passes rows whose category has no genres.
        if (!categoryName.isNullOrEmpty()) {
            where.eq("c.category_name", Sql.bind(categoryName))
            where.gt("c.category_active", Sql.bind(0))
            where.addRaw("(c.genre_active IS NULL OR c.genre_active > 0)")
        }
        // When set, only lines whose category or genre is marked -1 are kept.
        if (isHiddenCategoryOrGenre) {
            where.orGroup { filterHiddenCategoryOrGenre(this) }
        }
    }

    private fun filterHiddenCategoryOrGenre(or: ConditionBuilder) {
        or.addRaw("c.category_active = -1")
        or.addRaw("c.genre_active IS NOT NULL AND c.genre_active = -1")
    }

    private fun havingReceiptIdPresent(having: ConditionBuilder) {
        // A receipt whose matching lines all have NULL remote_id gets a NULL minimum and is
        // dropped here.
        having.addRaw("min(remote_id) IS NOT NULL")
    }

    private fun joinMoneyCategoryForCounts(join: JoinClause) {
        join.addRaw("m.category_id = c.category_id AND (m.genre_id = 0 OR m.genre_id = c.genre_id) AND m.user_id = c.user_id")
    }

    /**
     * Uses the same conditions as filterReceiptsByDate, so the counts cover exactly the lines of
     * the receipts that get listed.
     */
    private fun filterReceiptsForCounts(where: ConditionBuilder) {
        where.gte("date", Sql.bind(startDate))
        where.lte("date", Sql.bind(endDate))
        if (!mode.isNullOrEmpty()) {
            where.eq("mode", Sql.bind(mode))
        } else {
            where.ne("mode", Sql.bind("balance"))
        }
        where.gt("active", Sql.bind(0))
        where.eq("group_id", Sql.bind(shareGroupId))
        where.eq("local_user_id", Sql.bind(localUserId))
        where.gt("receipt_id", Sql.bind(0))
        if (!categoryName.isNullOrEmpty()) {
            where.eq("c.category_name", Sql.bind(categoryName))
            where.gt("c.category_active", Sql.bind(0))
            where.addRaw("(c.genre_active IS NULL OR c.genre_active > 0)")
        }
        if (isHiddenCategoryOrGenre) {
            where.orGroup { filterHiddenCategoryOrGenre(this) }
        }
    }

    private fun joinReceiptTotals(join: JoinClause) {
        // These conditions sit in the ON of a left join, so they only decide whether a total
        // attaches and never drop money rows.
        join.on { onMoneyReceiptGroupAndUser(this) }
    }

    private fun onMoneyReceiptGroupAndUser(on: ConditionBuilder) {
        on.eq("money.group_id", Sql.bind(shareGroupId))
        on.eq("money.local_user_id", Sql.bind(localUserId))
        on.addRaw("money.user_id = receipt.user_id")
        // Both sides are keyed by receipt and user, so receipts of different users that share a
        // receipt_id get separate totals.
        on.addRaw("money.receipt_id = receipt.receipt_id")
    }

    private fun joinMoneyCategoryName(join: JoinClause) {
        // This join can repeat an entry once per genre of its category; the group by on money._id
        // collapses the repeats.
        join.addRaw("money.category_id = category.category_id AND (money.genre_id = 0 OR money.genre_id = category.genre_id) AND money.user_id = category.user_id")
    }

    private fun joinMoneyCategoryForReceipts(join: JoinClause) {
        join.addRaw("m.category_id = c.category_id AND (m.genre_id = 0 OR m.genre_id = c.genre_id) AND m.user_id = c.user_id")
    }

    private fun joinMoneyPlace(join: JoinClause) {
        // Places are matched within the entry's user, so equal uids of different users stay apart.
        join.addRaw("money.place_uid = place.place_uid AND money.user_id = place.user_id")
    }

    private fun joinFromAccount(join: JoinClause) {
        join.on { onFromAccount(this) }
    }

    /**
     * Accounts are matched by remote_id within the entry's owner, so account ids of different
     * users do not mix.
     */
    private fun onFromAccount(on: ConditionBuilder) {
        on.eq("money.group_id", Sql.bind(shareGroupId))
        on.eq("money.local_user_id", Sql.bind(localUserId))
        on.addRaw("money.user_id = from_account.user_id")
        on.addRaw("money.from_account_id = from_account.remote_id")
    }

    private fun joinToAccount(join: JoinClause) {
        join.on { onToAccount(this) }
    }

    /**
     * Mirrors onFromAccount for the destination account.
     */
    private fun onToAccount(on: ConditionBuilder) {
        on.eq("money.group_id", Sql.bind(shareGroupId))
        on.eq("money.local_user_id", Sql.bind(localUserId))
        on.addRaw("money.user_id = to_account.user_id")
        on.addRaw("money.to_account_id = to_account.remote_id")
    }

    private fun joinGenreCount(join: JoinClause) {
        join.on { onGenreCount(this) }
    }

    private fun onGenreCount(on: ConditionBuilder) {
        // Only receipt lines find a match, because the counts query requires receipt_id > 0.
        on.addRaw("money.receipt_id = genre_count.receipt_id AND money.user_id = genre_count.user_id")
    }

    // Keeps rows of the matching entries whose accounts the local user is allowed to see.
    private fun filterVisibleMoney(sql1Query: SelectBuilder, sql2Query: SelectBuilder, where: ConditionBuilder) {
        where.eq("local_user_id", Sql.bind(localUserId))
        where.eq("group_id", Sql.bind(shareGroupId))
        where.orGroup { orMoneyIds(sql1Query, sql2Query, this) }
        where.orGroup { orAccountOrShareMatch(this) }
    }

    /**
     * An entry passes if it is a matching standalone entry or the representative line of a
     * matching receipt.
     */
    private fun orMoneyIds(sql1Query: SelectBuilder, sql2Query: SelectBuilder, or: ConditionBuilder) {
        or.inSubQuery("money._id", sql1Query.toNestedQuery())
        or.inSubQuery("money.remote_id", sql2Query.toNestedQuery())
    }

    /**
     * An entry passes if its source account or its destination account is in the allowed list, or
     * if it has no account on either side and the user is allowed with no account.
     */
    private fun orAccountOrShareMatch(or: ConditionBuilder) {
        // The allowed list is keyed by local user and group, not by the entry's user.
        val fromAccountIdsSelect = Sql.select("account_id")
            .from("share_group_allowed_users_accounts")
            .where { whereFromAccountType(this) }
        or.inSubQuery("money.from_account_id", fromAccountIdsSelect.toNestedQuery())
        val toAccountIdsSelect = Sql.select("account_id")
            .from("share_group_allowed_users_accounts")
            .where { whereToAccountType(this) }
        or.inSubQuery("money.to_account_id", toAccountIdsSelect.toNestedQuery())
        or.andGroup {
            andAccountIdsZeroExists(this)
        }
    }

    private fun whereFromAccountType(where: ConditionBuilder) {
        where.eq("local_user_id", Sql.bind(localUserId))
        where.eq("group_id", Sql.bind(shareGroupId))
        where.eq("account_type", Sql.bind("account"))
    }

    private fun whereToAccountType(where: ConditionBuilder) {
        where.eq("local_user_id", Sql.bind(localUserId))
        where.eq("group_id", Sql.bind(shareGroupId))
        where.eq("account_type", Sql.bind("account"))
    }

    /**
     * Covers entries with no account on either side. They pass only when the allowed list holds a
     * "none" row with account_id 0.
     */
    private fun andAccountIdsZeroExists(and: ConditionBuilder) {
        and.eq("money.from_account_id", Sql.bind(0))
        and.eq("money.to_account_id", Sql.bind(0))
        and.selectSubQuery {
            existsAllowedUsers(this)
        }
    }

    private fun existsAllowedUsers(exists: SelectBuilder) {
        // Selects 1 because only the presence of a matching row matters.
        exists.select("1").from("share_group_allowed_users_accounts")
            .where { whereAllowedUsersNoAccount(this) }
    }

    /**
     * The user_id comparison ties the nested select to the outer money row, so the "none" row must
     * belong to the entry's own user.
     */
    private fun whereAllowedUsersNoAccount(where: ConditionBuilder) {
        where.eq("local_user_id", Sql.bind(localUserId))
        where.addRaw("user_id = money.user_id")
        where.eq("group_id", Sql.bind(shareGroupId))
        where.eq("account_type", Sql.bind("none"))
        where.eq("account_id", Sql.bind(0))
    }

    /**
     * Uses the same conditions as filterReceiptsByDate, so the totals sum exactly the lines of the
     * listed receipts.
     */
    private fun filterMoneyByDateAndMode(where: ConditionBuilder) {
        where.gte("date", Sql.bind(startDate))
        where.lte("date", Sql.bind(endDate))
        if (!mode.isNullOrEmpty()) {
            where.eq("mode", Sql.bind(mode))
        } else {
            where.ne("mode", Sql.bind("balance"))
        }
        where.gt("active", Sql.bind(0))
        where.eq("group_id", Sql.bind(shareGroupId))
        where.eq("local_user_id", Sql.bind(localUserId))
        where.gt("receipt_id", Sql.bind(0))
        // Filtering the ids by category means a receipt total counts only the lines in the
        // requested category.
        if (!categoryName.isNullOrEmpty()) {
            where.eq("c.category_name", Sql.bind(categoryName))
            where.gt("c.category_active", Sql.bind(0))
            where.addRaw("(c.genre_active IS NULL OR c.genre_active > 0)")
        }
        // With this set, the total sums only the hidden lines of the receipt.
        if (isHiddenCategoryOrGenre) {
            where.orGroup { filterHiddenCategoryOrGenreForRows(this) }
        }
    }

    private fun filterHiddenCategoryOrGenreForRows(or: ConditionBuilder) {
        or.addRaw("c.category_active = -1")
        or.addRaw("c.genre_active IS NOT NULL AND c.genre_active = -1")
    }

    /**
     * Places are limited to this group and local user before grouping.
     */
    private fun filterPlaces(where: ConditionBuilder) {
        where.eq("local_user_id", Sql.bind(localUserId))
        where.eq("group_id", Sql.bind(shareGroupId))
    }

    /**
     * Account details are limited to this group and local user before they are joined.
     */
    private fun filterAccounts(where: ConditionBuilder) {
        where.eq("local_user_id", Sql.bind(localUserId))
        where.eq("group_id", Sql.bind(shareGroupId))
    }

    private fun joinMoneyGenreCategory(join: JoinClause) {
        // Same genre matching as joinMoneyCategory. Repeats caused by several genres do not matter
        // here, because the result feeds an IN list.
        join.addRaw("m.category_id = c.category_id AND (m.genre_id = 0 OR m.genre_id = c.genre_id) AND m.user_id = c.user_id")
    }

    /**
     * Differs from the other receipt filters only in requiring receipt_id = 0, so it selects
     * standalone entries.
     */
    private fun filterReceiptsForTotals(where: ConditionBuilder) {
        where.gte("date", Sql.bind(startDate))
        where.lte("date", Sql.bind(endDate))
        if (!mode.isNullOrEmpty()) {
            where.eq("mode", Sql.bind(mode))
        } else {
            where.ne("mode", Sql.bind("balance"))
        }
        where.gt("active", Sql.bind(0))
        where.eq("group_id", Sql.bind(shareGroupId))
        where.eq("local_user_id", Sql.bind(localUserId))
        where.eq("receipt_id", Sql.bind(0))
        if (!categoryName.isNullOrEmpty()) {
            where.eq("c.category_name", Sql.bind(categoryName))
            where.gt("c.category_active", Sql.bind(0))
            where.addRaw("(c.genre_active IS NULL OR c.genre_active > 0)")
        }
        // When set, only standalone entries whose category or genre is marked -1 are listed.
        if (isHiddenCategoryOrGenre) {
            where.orGroup { filterHiddenForTotals(this) }
        }
    }

    private fun filterHiddenForTotals(or: ConditionBuilder) {
        or.addRaw("c.category_active = -1")
        or.addRaw("c.genre_active IS NOT NULL AND c.genre_active = -1")
    }
}

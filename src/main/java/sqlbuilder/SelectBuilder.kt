/*
 * Accumulates the parts of a SELECT through chained calls, then build assembles them in standard
 * clause order. Joins, WHERE and HAVING each produce their own SqlBuildResult, and their bind
 * arguments are gathered in the same order in which their placeholders appear in the text. build
 * reads the fields without changing them, so it can run more than once. toSubQuery wraps the
 * result in parentheses for nesting, and toStatement hands it over as a statement with an argument
 * array.
 */
package sqlbuilder

import net.obsavan.android.data.database.utils.sqldsl.JoinType
import sqlstatement.SqlStatement

class SelectBuilder {
    private val selectColumns = mutableListOf<String>()
    private var fromTable: String? = null
    private var fromSubQuery: SubQuery? = null
    private val joins = mutableListOf<JoinClause>()
    private var where: ConditionBuilder? = null
    private val groupBy = mutableListOf<String>()
    private var having: ConditionBuilder? = null
    private val orderBy = mutableListOf<String>()
    private var limit: Int? = null
    private var offset: Int? = null

    /**
     * Calls accumulate, and with no columns at all the query selects "*".
     */
    fun select(vararg columns: String): SelectBuilder {
        selectColumns.addAll(columns)
        return this
    }

    /**
     * Replaces any earlier table.
     */
    fun from(tableName: String): SelectBuilder {
        this.fromTable = tableName
        this.fromSubQuery = null
        return this
    }

    /**
     * サブクエリを対象とする LEFT JOIN 句を追加します。エイリアスが指定された場合は AS を付けます。
     */
    fun leftJoinSubQuery(subQuery: SubQuery, alias: String? = null, block: JoinClause.() -> Unit): SelectBuilder = joinSub(JoinType.LEFT, subQuery, alias, block)

    /** JOIN句: 既存のテーブル参照（通常の文字列）用  */
    fun leftJoinTable(
        tableNameOrSubQuery: String,
        block: JoinClause.() -> Unit,
    ): SelectBuilder = joinTable(JoinType.LEFT, tableNameOrSubQuery, block)

    /**
     * Replaces any earlier WHERE block rather than merging, so calling it twice keeps only the
     * second block's conditions.
     */
    fun where(block: ConditionBuilder.() -> Unit): SelectBuilder {
        val conditionBuilder = ConditionBuilder()
        conditionBuilder.block()
        this.where = conditionBuilder
        return this
    }

    /**
     * Calls accumulate; grouping adds no bind arguments.
     */
    fun groupBy(vararg cols: String): SelectBuilder {
        groupBy.addAll(cols)
        return this
    }

    /**
     * Like where, a second call discards the first block.
     */
    fun having(block: ConditionBuilder.() -> Unit): SelectBuilder {
        val conditionBuilder = ConditionBuilder()
        conditionBuilder.block()
        this.having = conditionBuilder
        return this
    }

    /**
     * Each string is inserted verbatim, for example "name DESC".
     */
    fun orderBy(vararg orders: String): SelectBuilder {
        orderBy.addAll(orders)
        return this
    }

    private fun joinSub(
        type: JoinType,
        subquery: SubQuery,
        alias: String?,
        block: JoinClause.() -> Unit,
    ): SelectBuilder {
        // The join block runs now, not at build time, and joins keep their insertion order.
        val joinClause = JoinClause(type, null, subquery, alias)
        joinClause.block()
        joins.add(joinClause)
        return this
    }

    /** 共通の JOIN生成ヘルパー (通常のテーブル/文字列を指定する場合)  */
    private fun joinTable(
        type: JoinType,
        tableNameOrSQL: String,
        block: JoinClause.() -> Unit,
    ): SelectBuilder {
        val joinClause = JoinClause(type, tableNameOrSQL, null, null)
        joinClause.block()
        joins.add(joinClause)
        return this
    }

    internal fun build(): SqlBuildResult {
        // SELECT句の構築
        val selectClause = if (selectColumns.isEmpty()) "*" else selectColumns.joinToString(", ")
        // FROM句の構築
        val (fromClause, fromArgs) =
            if (fromSubQuery != null) {
                fromSubQuery!!.sql to fromSubQuery!!.bindArgs
            } else {
                // Throws IllegalStateException when from was never called.
                checkNotNull(fromTable) { "FROM 句が指定されていません" } to emptyList<Any>()
            }
        // Each join renders separately, and the results are joined with single spaces.
        val joinResults = joins.map { it.build() }
        val joinClause = joinResults.joinToString(" ") { it.sql }
        // JOIN句のサブクエリ等のバインド引数を取得
        val joinArgs = mutableListOf<Any>()
        joinResults.forEach { joinArgs.addAll(it.bindArgs) }
        // WHERE句の構築
        val whereResult = where?.build() ?: SqlBuildResult("", emptyList())
        // An empty where block yields no WHERE keyword at all.
        val whereClause = if (whereResult.sql.isNotBlank()) "WHERE ${whereResult.sql}" else ""
        val whereArgs = whereResult.bindArgs
        // GROUP BY句の構築
        val groupByClause = if (groupBy.isNotEmpty()) "GROUP BY ${groupBy.joinToString(", ")}" else ""
        // HAVING句の構築
        val havingResult = having?.build() ?: SqlBuildResult("", emptyList())
        val havingClause = if (havingResult.sql.isNotBlank()) "HAVING ${havingResult.sql}" else ""
        val havingArgs = havingResult.bindArgs
        // ORDER BY句の構築
        val orderByClause = if (orderBy.isNotEmpty()) "ORDER BY ${orderBy.joinToString(", ")}" else ""
        // LIMIT / OFFSET句
        val limitClause = limit?.let { "LIMIT $it" } ?: ""
        val offsetClause = offset?.let { "OFFSET $it" } ?: ""
        // 全体のSQL文の構築
        val sql =
            buildString {
                // For example, Sql.select("id").from("users") with no other parts renders as
                // "SELECT id FROM users".
                append("SELECT $selectClause")
                append(" FROM $fromClause")
                if (joinClause.isNotBlank()) append(" $joinClause")
                if (whereClause.isNotBlank()) append(" $whereClause")
                if (groupByClause.isNotBlank()) append(" $groupByClause")
                if (havingClause.isNotBlank()) append(" $havingClause")
                if (orderByClause.isNotBlank()) append(" $orderByClause")
                if (limitClause.isNotBlank()) append(" $limitClause")
                if (offsetClause.isNotBlank()) append(" $offsetClause")
            }
        // バインドパラメータリストの構築 (FROM句 → JOIN句 → WHERE句 → HAVING句 の順序でパラメータを追加)
        val binds =
            buildList<Any> {
                // GROUP BY and ORDER BY take no arguments, so these four lists cover every
                // placeholder.
                addAll(fromArgs)
                addAll(joinArgs)
                addAll(whereArgs)
                addAll(havingArgs)
            }
        return SqlBuildResult(sql, binds)
    }

    /**
     * For example, with alias "x" the query "SELECT * FROM t" becomes "(SELECT * FROM t) AS x".
     */
    internal fun toSubQuery(alias: String? = null): SubQuery {
        val result = build()
        val sql =
            buildString {
                append("(${result.sql})")
                if (!alias.isNullOrBlank()) append(" AS $alias")
            }
        return SubQuery(sql, result.bindArgs)
    }

    internal fun toNestedQuery(): SubQuery = toSubQuery()

    fun toStatement(): SqlStatement {
        val result = build()
        // Every call rebuilds the SQL from the current state.
        return SqlStatement(result.sql, result.bindArgs.toTypedArray())
    }
}

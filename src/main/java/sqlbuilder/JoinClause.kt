/*
 * Renders one JOIN: the join keyword, a table or subquery target, and an optional ON condition
 * collected in its own ConditionBuilder.
 */
package sqlbuilder

import net.obsavan.android.data.database.utils.sqldsl.JoinType

class JoinClause(
    private val joinType: JoinType,
    private val target: String? = null,
    private val subquery: SubQuery? = null,
    private val alias: String? = null,
) {
    private val conditionBuilder = ConditionBuilder()

    internal fun build(): SqlBuildResult {
        val targetClause: String =
            when {
                // A subquery wins over target when both are given, and the alias is applied only
                // to a subquery.
                subquery != null -> {
                    if (!alias.isNullOrBlank()) {
                        "${subquery.sql} AS $alias"
                    } else {
                        subquery.sql
                    }
                }
                target != null -> target
                else -> error("Join target not specified.")
            }
        val conditionResult = conditionBuilder.build()
        // With no conditions added, the clause is just the keyword and target.
        val onClause = if (conditionResult.sql.isNotBlank()) " ON ${conditionResult.sql}" else ""
        val sql = "${joinType.sqlKeyword} $targetClause$onClause"

        // Subquery arguments come first because the subquery text comes before the ON text, so
        // positional placeholders line up.
        val bindArgs =
            buildList<Any> {
                subquery?.let { sq -> addAll(sq.bindArgs) }
                addAll(conditionResult.bindArgs)
            }
        return SqlBuildResult(sql, bindArgs)
    }

    fun addRaw(condition: String) {
        conditionBuilder.addRaw(condition)
    }

    /**
     * Can be called repeatedly, and each call appends to the same condition builder.
     */
    fun configure(block: ConditionBuilder.() -> Unit) {
        conditionBuilder.block()
    }

    fun on(block: ConditionBuilder.() -> Unit) = configure(block)
}

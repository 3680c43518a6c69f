package sqlcondition

import net.obsavan.android.data.database.utils.sqldsl.LogicalConnector
import net.obsavan.android.data.database.utils.sqldsl.condition.Condition
import sqlbuilder.SqlBuildResult

/**
 * Conditions joined by one connector (AND / OR). With more than one part each part is put in
 * parentheses, so a nested group keeps its own connector; the bind arguments follow in the same
 * order. An empty group builds empty SQL.
 */
class ConditionGroup(private val connector: LogicalConnector) : Condition {
    private val conditions = mutableListOf<Condition>()

    fun add(condition: Condition) {
        conditions.add(condition)
    }

    override fun buildCondition(): SqlBuildResult {
        val parts = conditions.map { it.buildCondition() }.filter { it.sql.isNotBlank() }
        val sql = if (parts.size == 1) parts[0].sql else parts.joinToString(" ${connector.name} ") { "(${it.sql})" }
        return SqlBuildResult(sql, parts.flatMap { it.bindArgs })
    }
}

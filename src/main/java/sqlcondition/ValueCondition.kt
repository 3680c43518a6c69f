package sqlcondition

import net.obsavan.android.data.database.utils.sqldsl.Operator
import net.obsavan.android.data.database.utils.sqldsl.condition.Condition
import sqlbuilder.ActionSequence
import sqlbuilder.SqlBuildResult
import sqlbuilder.SubQuery

/**
 * "column operator value": a bound value becomes one placeholder, a subquery is written out (it is
 * already in parentheses) with its own bind arguments.
 */
class ValueCondition(
    private val column: String,
    private val operator: Operator,
    private val value: Any,
) : Condition {
    override fun buildCondition(): SqlBuildResult = when (value) {
        is SubQuery -> SqlBuildResult("$column ${operator.sqlKeyword} ${value.sql}", value.bindArgs)
        is ActionSequence -> SqlBuildResult("$column ${operator.sqlKeyword} ?", listOf(value.value))
        else -> SqlBuildResult("$column ${operator.sqlKeyword} ?", listOf(value))
    }
}

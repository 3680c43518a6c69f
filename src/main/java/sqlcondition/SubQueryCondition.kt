package sqlcondition

import net.obsavan.android.data.database.utils.sqldsl.condition.Condition
import sqlbuilder.SqlBuildResult
import sqlbuilder.SubQuery

/**
 * True when the subquery returns a row: EXISTS (subquery).
 */
class SubQueryCondition(private val subQuery: SubQuery) : Condition {
    override fun buildCondition(): SqlBuildResult = SqlBuildResult("EXISTS ${subQuery.sql}", subQuery.bindArgs)
}

/*
 * Collects conditions into one condition group, and build turns that group into SQL text plus bind
 * arguments. The infix column operators and their named twins each add a value condition to the
 * current group. andGroup and orGroup run a block against a fresh builder that wraps a new nested
 * group, then attach that group, so nesting follows the block structure. Conditions keep the order
 * in which they were added.
 */
package sqlbuilder

import net.obsavan.android.data.database.utils.sqldsl.LogicalConnector
import net.obsavan.android.data.database.utils.sqldsl.Operator
import net.obsavan.android.data.database.utils.sqldsl.condition.Condition
import sqlcondition.ConditionGroup
import sqlcondition.SubQueryCondition
import sqlcondition.ValueCondition

/**
 * By default the root group joins its conditions with AND.
 */
class ConditionBuilder(
    private val rootConditionGroup: ConditionGroup = ConditionGroup(LogicalConnector.AND),
) {
    /**
     * Passes the text through unchanged with no bind arguments, so any values must already be
     * written into the string.
     */
    private class RawCondition(
        private val raw: String,
    ) : Condition {
        override fun buildCondition() = SqlBuildResult(raw, emptyList())
    }

    fun addRaw(raw: String) {
        rootConditionGroup.add(RawCondition(raw))
    }

    private fun addCondition(
        column: String,
        operator: Operator,
        value: Any,
    ) {
        rootConditionGroup.add(ValueCondition(column, operator, value))
    }

    internal fun build(): SqlBuildResult = rootConditionGroup.buildCondition()

    /**
     * Inside a builder block this reads as "age" gt Sql.bind(18).
     */
    infix fun String.eq(param: ActionSequence) = addCondition(this, Operator.EQ, param)

    infix fun String.ne(param: ActionSequence) = addCondition(this, Operator.NE, param)

    infix fun String.gt(param: ActionSequence) = addCondition(this, Operator.GT, param)

    infix fun String.lte(param: ActionSequence) = addCondition(this, Operator.LTE, param)

    infix fun String.gte(param: ActionSequence) = addCondition(this, Operator.GTE, param)

    infix fun String.inSubQuery(subQuery: SubQuery) = addCondition(this, Operator.IN, subQuery)

    /**
     * JvmName is required because an extension function compiles to a JVM method taking the
     * receiver as its first parameter, which would clash with this signature.
     */
    @JvmName("eqColumn")
    fun eq(column: String, param: ActionSequence) = column.eq(param)

    @JvmName("neColumn")
    fun ne(column: String, param: ActionSequence) = column.ne(param)

    @JvmName("gtColumn")
    fun gt(column: String, param: ActionSequence) = column.gt(param)

    @JvmName("lteColumn")
    fun lte(column: String, param: ActionSequence) = column.lte(param)

    @JvmName("gteColumn")
    fun gte(column: String, param: ActionSequence) = column.gte(param)

    @JvmName("inSubQueryColumn")
    fun inSubQuery(column: String, subQuery: SubQuery) = column.inSubQuery(subQuery)

    fun andGroup(block: ConditionBuilder.() -> Unit) {
        val conditionGroup = ConditionGroup(LogicalConnector.AND)
        // The nested builder is thrown away after the block; only the group it filled is kept.
        ConditionBuilder(conditionGroup).block()
        rootConditionGroup.add(conditionGroup)
    }

    fun orGroup(block: ConditionBuilder.() -> Unit) {
        val conditionGroup = ConditionGroup(LogicalConnector.OR)
        ConditionBuilder(conditionGroup).block()
        rootConditionGroup.add(conditionGroup)
    }

    fun selectSubQuery(block: SelectBuilder.() -> Unit) {
        // The inner select is built at once, without an alias, so a missing FROM fails here.
        val subQuery = SelectBuilder().apply(block).toSubQuery()
        rootConditionGroup.add(SubQueryCondition(subQuery))
    }
}

/*
 * Pairs SQL text with its positional bind arguments, and two results are equal when both parts
 * match.
 */
package sqlbuilder

class SqlBuildResult(val sql: String, val bindArgs: List<Any>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SqlBuildResult) return false

        if (sql != other.sql) return false
        // List equality compares elements in order.
        if (bindArgs != other.bindArgs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sql.hashCode()
        // Combines the same fields as equals, so equal results hash alike.
        result = 31 * result + bindArgs.hashCode()
        return result
    }

    override fun toString(): String = "SqlBuildResult(sql=$sql, bindArgs=$bindArgs)"
}

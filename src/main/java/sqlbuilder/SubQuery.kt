/*
 * Holds a rendered subquery's SQL, with parentheses and any alias added by toSubQuery, together
 * with its bind arguments. Equality is by content.
 */
package sqlbuilder

class SubQuery(val sql: String, val bindArgs: List<Any>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubQuery) return false

        if (sql != other.sql) return false
        if (bindArgs != other.bindArgs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sql.hashCode()
        // Uses the same fields as equals, so equal instances hash alike.
        result = 31 * result + (bindArgs.hashCode())
        return result
    }

    override fun toString(): String = "SubQueryRepresentation(sql=$sql, bindArgs=$bindArgs)"
}

package sqlstatement

/**
 * Built SQL text with its bind arguments in placeholder order.
 */
class SqlStatement(val sql: String, val bindArgs: Array<Any>)

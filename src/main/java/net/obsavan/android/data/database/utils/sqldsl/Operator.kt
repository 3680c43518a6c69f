package net.obsavan.android.data.database.utils.sqldsl

/**
 * Comparison operators of the SQL builder, with their SQL text.
 */
enum class Operator(val sqlKeyword: String) {
    EQ("="),

    NE("!="),

    GT(">"),

    LT("<"),

    GTE(">="),

    LTE("<="),

    IN("IN")
}

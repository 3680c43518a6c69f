package net.obsavan.android.data.database.utils.sqldsl

/**
 * JOIN タイプを表す列挙型
 */
enum class JoinType(val sqlKeyword: String) {
    /** INNER JOIN */
    INNER("INNER JOIN"),

    /** LEFT JOIN */
    LEFT("LEFT JOIN")
}

package net.obsavan.android.data.database.utils.sqldsl

/**
 * 論理演算子を表す列挙型
 */
enum class LogicalConnector {
    /** AND 演算子 */
    AND,

    /** OR 演算子 */
    OR
}

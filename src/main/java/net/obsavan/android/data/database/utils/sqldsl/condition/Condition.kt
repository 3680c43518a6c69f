package net.obsavan.android.data.database.utils.sqldsl.condition

import sqlbuilder.SqlBuildResult

/**
 * SQL クエリの条件を生成するためのインターフェース
 */
fun interface Condition {
    /**
     * 条件を生成します。
     *
     * @return 生成された条件
     */
    fun buildCondition(): SqlBuildResult
}

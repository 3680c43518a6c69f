package net.obsavan.android.data.source.remote.entity

/**
 * Each element is the top-level Budget, so toLocalEntity can turn each one into a local row.
 */
data class BudgetRemoteEntity(
    val budgets: List<Budget>,
    val requested: Long
)

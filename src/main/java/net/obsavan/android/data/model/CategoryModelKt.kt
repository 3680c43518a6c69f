/*
 * Flattens category lists into string maps keyed by remoteId for remote budget and sort requests.
 */
@file:JvmName("CategoryModelKt")

package net.obsavan.android.data.model

fun List<CategoryModel>.toRemoteBudgetMap(): Map<String, String> =
    associate { "category_id_${it.remoteId}" to it.budget.toString() }

/**
 * Positions start at 1. If remoteIds repeat, the last one wins.
 */
fun List<CategoryModel>.toRemoteSortMap(): Map<String, String> {
    return mutableMapOf<String, String>().apply {
        forEachIndexed { index, categoryModel ->
            put("id_${categoryModel.remoteId}", (index + 1).toString())
        }
    }
}

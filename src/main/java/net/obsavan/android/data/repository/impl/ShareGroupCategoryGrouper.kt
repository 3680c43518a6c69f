/*
 * Groups share-group categories by name, after ordering them so the given user's own come first
 * and each side is ordered by sort; null or empty names are dropped.
 */
package net.obsavan.android.data.repository.impl

import net.obsavan.android.data.model.ShareGroupCategoryModel

abstract class ShareGroupCategoryGrouper {
    companion object {
        fun groupCategoriesByName(
                models: List<ShareGroupCategoryModel>,
                userId: Long
        ): Map<String, List<ShareGroupCategoryModel>> {
            return groupCategories(models, userId)
        }

        private fun groupCategories(
                models: List<ShareGroupCategoryModel>,
                userId: Long
        ): Map<String, List<ShareGroupCategoryModel>> {
            // Stable sort on two keys: 0 for the user's own entries and 1 for others, then sort,
            // with a null sort first. E.g. userId 5 with A(user 5, sort 2), B(user 7, sort 1),
            // C(user 5, sort 1) orders C, A, B.
            val sortedModels = models.sortedWith(compareBy({
                compareByUserId(userId, it)
            }, {
                sortKeyOf(it)
            }))

            // 同じ名前の項目を集計
            val map: LinkedHashMap<String, MutableList<ShareGroupCategoryModel>> = linkedMapOf()
            for (model in sortedModels) {
                val name = model.name
                if (name.isNullOrEmpty()) {
                    continue
                }

                // The map keeps first-seen order, so key and list order follow the sorted
                // sequence.
                val value = map.getOrPut(name) { mutableListOf() }
                value += model
            }

            return map
        }

        private fun compareByUserId(
                userId: Long,
                model: ShareGroupCategoryModel
        ): Comparable<*> =
                if (model.userId == userId) {
                    0
                } else {
                    1
                }

        private fun sortKeyOf(
                model: ShareGroupCategoryModel
        ): Comparable<*>? = model.sort
    }
}

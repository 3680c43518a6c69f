package net.obsavan.android.ui.history.input

import android.content.Context
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.local.entity.CategoryLocalEntity
import net.obsavan.android.data.source.local.entity.GenreLocalEntity

/** The user's payment category "Food" (101) with its genre "Lunch" (10101), as the first sync stores them. */
internal fun storeFoodCategory(context: Context, userId: Int) {
    val db = ZaimDatabase.getInstance(context)
    db.categoryLocalDataSource().insert(
        CategoryLocalEntity(null, 101, userId, 0, "payment", "Food", 0, "#ff0000", "icon", "on", 1, 1, 1, 0, "2024-01-01", "2024-01-01")
    )
    db.genreLocalDataSource().insert(listOf(GenreLocalEntity(null, 10101, userId.toLong(), 101, 0, 0, "Lunch", 1, 1, 1, "2024-01-01", "2024-01-01")))
}

package net.obsavan.android.data.source.local.entity

/**
 * A users_money row with the category and genre its category_id / genre_id (remote ids) point at;
 * either is null when the user has no such row. A query result, not a table.
 */
data class MoneyWithCategoryAndGenre(
    val money: MoneyLocalEntity,
    val category: CategoryLocalEntity?,
    val genre: GenreLocalEntity?,
)

/*
 * Holds one place's ids and name, with a genre and category that may each be null.
 */
package app.place.setting

import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel

data class PlaceWithCategory(
    val remoteId: Long,
    val placeUid: String,
    val name: String,
    val genre: GenreModel?,
    val category: CategoryModel?
)

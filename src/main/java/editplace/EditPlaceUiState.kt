/*
 * UI state for editing a place, holding its place, category and genre models, each null by
 * default.
 */
package editplace

import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.model.PlaceModel

data class EditPlaceUiState(
    val placeModel: PlaceModel? = null,
    val categoryModel: CategoryModel? = null,
    val genreModel: GenreModel? = null
)

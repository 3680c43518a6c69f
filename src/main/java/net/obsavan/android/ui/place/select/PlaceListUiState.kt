/*
 * Place-list screen state: a loading flag plus optional data, which is either category lists or
 * search results with the typed place name.
 */
package net.obsavan.android.ui.place.select

data class PlaceListUiState(
    val isLoading: Boolean = false,
    val data: Data? = null,
) {
    sealed interface Data

    data class ListData(
        val recommend: List<PlaceViewModel>,
        val all: List<PlaceViewModel>,
    ) : Data

    data class SearchData(
        val recentlyUsed: List<PlaceViewModel>,
        val searched: List<PlaceViewModel>?,
        val placeName: String,
    ) : Data
}

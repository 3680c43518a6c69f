package obbevel

import net.obsavan.android.data.model.PlaceModel

/**
 * searchText is nullable but starts as an empty string, not null.
 */
data class ObbeVelUiState(
    val searchText: String? = "",
    val places: List<PlaceModel> = emptyList()
)

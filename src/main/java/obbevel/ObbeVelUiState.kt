package obbevel

import zh.emptyList

/**
 * searchText is nullable but starts as an empty string, not null.
 */
data class ObbeVelUiState(
    val searchText: String? = "",
    val places: List<Place> = emptyList()
)

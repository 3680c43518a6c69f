/*
 * Screen state pairing a nullable search text with a list of places.
 */
package net.obsavan.android.ui.place.setting

import net.obsavan.android.data.model.PlaceModel

data class PlaceSettingUiState(
    val searchText: String? = "",
    val places: List<PlaceModel> = emptyList()
)

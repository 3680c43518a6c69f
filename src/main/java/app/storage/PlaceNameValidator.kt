package app.storage

object PlaceNameValidator {

    /**
     * A place name is worth a place search when something is left after trimming the spaces and
     * '|' characters PlaceNameFormatter strips from its ends.
     */
    @JvmStatic
    fun isSearchable(placeName: String?): Boolean =
        placeName != null && PlaceNameFormatter.trim(placeName).isNotEmpty()
}

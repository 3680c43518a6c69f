/*
 * Holds the onboarding profile form values together with flags for loading, errors and navigation,
 * and derives whether the form is complete.
 */
package onboarding.profile

data class OnboardingProfileUiState(
    val isJapan: Boolean = true,
    val isLocationRequesting: Boolean = false,
    val isUploading: Boolean = false,
    val genderId: String? = null,
    val birthDate: String? = null,
    val occupationId: String? = null,
    val postcode: String? = null,
    val address: String? = null,
    val familyId: String? = null,
    val errorMessage: String? = null,
    val shouldShowGetLocationFailed: Boolean = false,
    val isGetLocationLoading: Boolean = false,
    val navigateToCourseSelect: Boolean = false,
    val navigateToBalanceIncome: Boolean = false,
    val navigateToHome: Boolean = false,
    val shouldShowUpdateFailed: Boolean = false,
    val isBalance: Boolean = true,
) {
    /**
     * A field counts as filled only when it is non-null and non-empty, so an empty string blocks
     * completion just as null does.
     */
    val isFormFilled: Boolean
        get() {
            return if (isJapan) {
                listOf(
                    genderId,
                    birthDate,
                    occupationId,
                    postcode,
                    address,
                    familyId
                ).all { !it.isNullOrEmpty() }
            } else {
                // Outside Japan, postcode and address are not required. With isJapan false and
                // gender, birth date, occupation and family set, the form counts as filled even
                // when postcode is null.
                listOf(
                    genderId,
                    birthDate,
                    occupationId,
                    familyId
                ).all { !it.isNullOrEmpty() }
            }
        }
}

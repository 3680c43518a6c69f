/*
 * Immutable screen state that compares saved cover and icon images with the picked ones to detect
 * edits.
 */
package cover

import net.obsavan.android.ui.setting.user.profile.ProfileImage

data class CoverIconUiState(
    val isLoading: Boolean = false,
    val currentCoverImage: ProfileImage? = null,
    val coverImage: ProfileImage? = null,
    val currentIconImage: ProfileImage? = null,
    val iconImage: ProfileImage? = null,
) {
    val isCoverChanged get() = currentCoverImage != coverImage
    val isIconChanged get() = currentIconImage != iconImage
    /**
     * With all defaults every image is null, so this is false.
     */
    val isChanged get() = isCoverChanged || isIconChanged
}

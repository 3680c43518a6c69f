/*
 * Profile image that is either default or custom, each wrapping an ImageSource.
 */
package net.obsavan.android.ui.setting.user.profile

sealed interface ProfileImage {
    val imageSource: ImageSource

    data class DefaultProfileImage(override val imageSource: ImageSource): ProfileImage
    data class CustomProfileImage(override val imageSource: ImageSource): ProfileImage
}

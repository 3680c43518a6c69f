package net.obsavan.android.ui.setting.user.profile

/**
 * Default and Custom carry the same ImageSource; the subtype alone tells callers which kind the
 * image is.
 */
internal sealed interface ProfileImage {
    val imageSource: ImageSource

    data class Default(override val imageSource: ImageSource): ProfileImage
    data class Custom(override val imageSource: ImageSource): ProfileImage
}

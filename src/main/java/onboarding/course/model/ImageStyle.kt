package onboarding.course.model

import android.graphics.PorterDuff

/**
 * An account as a list row shows it: its id, name, icon (a URL or a drawable name) with the tint
 * mode that suits that icon, and the account colour the icon is tinted with.
 */
class ImageStyle {
    var id: Long = 0
    var name: String? = null
    var iconUrl: String? = null
    var iconTint: PorterDuff.Mode? = null
    var color: Int = 0

    /** The id under the name the account tutorial uses. */
    var remoteId: Long
        get() = id
        set(value) {
            id = value
        }

    /** The icon's tint mode under the name the account tutorial uses. */
    var tintMode: PorterDuff.Mode?
        get() = iconTint
        set(value) {
            iconTint = value
        }
}

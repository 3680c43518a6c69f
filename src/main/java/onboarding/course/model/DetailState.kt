package onboarding.course.model

import android.graphics.PorterDuff

/**
 * What the receipt item editor shows: its title (category > genre) and subtitle, caption and hint,
 * the item name and memo as typed, the category icon's tint and colour filter, and whether the memo
 * counter (shown once the memo is over its limit) is visible.
 */
class DetailState {
    var title: String? = null
    var subtitle: String? = null
    var caption: String? = null
    var hint: String? = null
    var name: String? = null
    var body: String? = null
    var tintColor: Int = 0
    var filterColor: Int = 0
    var iconMode: PorterDuff.Mode? = null
    var counterVisibility: Int = 8
}

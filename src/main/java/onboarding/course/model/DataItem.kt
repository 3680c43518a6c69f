package onboarding.course.model

import android.graphics.Color
import android.graphics.PorterDuff
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

/**
 * One often-used entry as its card shows it: the category icon (a drawable resource) with its tint,
 * the title and subtitle with their colours, the amount (value) and its unit, and a left and a right
 * icon (image URLs, each tinted, each with its visibility). Every part is an observable the card
 * binding watches.
 */
class DataItem {
    @JvmField val iconResource = ObservableInt()
    @JvmField val iconTintMode = ObservableField<PorterDuff.Mode>()
    @JvmField val iconTintColor = ObservableInt()
    @JvmField val title = ObservableField<String>()
    @JvmField val titleColor = ObservableInt(Color.BLACK)
    @JvmField val subtitle = ObservableField<String>()
    @JvmField val detailTextColor = ObservableInt(Color.GRAY)
    @JvmField val value = ObservableField<String>()
    @JvmField val valueVisibility = ObservableInt()
    @JvmField val unit = ObservableField<String>()
    @JvmField val leftIconSource = ObservableField<String>()
    @JvmField val leftIconTintMode = ObservableField<PorterDuff.Mode>()
    @JvmField val leftIconTintColor = ObservableInt()
    @JvmField val leftIconVisibility = ObservableInt()
    @JvmField val rightIconSource = ObservableField<String>()
    @JvmField val rightIconTintMode = ObservableField<PorterDuff.Mode>()
    @JvmField val rightIconTintColor = ObservableInt()
    @JvmField val rightIconVisibility = ObservableInt()
    /** The often-used entry the card opens. */
    var oftenUsedId = 0L
    /** Visibility of the memo (shown in the unit text). */
    @JvmField val optionalGroupVisibility = ObservableInt()
}

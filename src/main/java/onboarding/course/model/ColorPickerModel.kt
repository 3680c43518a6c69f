package onboarding.course.model

import android.graphics.Color
import android.graphics.PorterDuff
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

/**
 * A colour card as its row shows it: an icon with its tint and visibility, title, name, subtitle,
 * value and hint texts with their colours, a colour circle, left/right/check icons (drawable names
 * or image URLs; a null icon hides its view) and a badge image. Every part is an observable the card
 * binding watches, so a change reaches the row without a rebind of the list.
 */
class ColorPickerModel {
    @JvmField val iconImage = ObservableField<String>()
    @JvmField val iconTintMode = ObservableField<PorterDuff.Mode>()
    @JvmField val iconTintColor = ObservableInt()
    @JvmField val iconVisibility = ObservableInt()
    @JvmField val titleText = ObservableField<String>()
    @JvmField val titleVisibility = ObservableInt()
    @JvmField val textColor = ObservableInt(Color.BLACK)
    @JvmField val containerVisibility = ObservableInt()
    @JvmField val colorCircleColor = ObservableInt()
    @JvmField val colorCircleAlpha = ObservableInt(255)
    @JvmField val nameText = ObservableField<String>()
    @JvmField val separatorVisibility = ObservableInt()
    @JvmField val subtitleText = ObservableField<String>()
    @JvmField val subtitleVisibility = ObservableInt()
    @JvmField val valueText = ObservableField<String>()
    @JvmField val leftIcon = ObservableField<String>()
    @JvmField val rightIcon = ObservableField<String>()
    @JvmField val checkIcon = ObservableField<String>()
    @JvmField val badgeImage = ObservableField<String>()
    @JvmField val badgeTintMode = ObservableField<PorterDuff.Mode>()
    @JvmField val badgeTintColor = ObservableInt()
    @JvmField val badgeVisibility = ObservableInt()
    @JvmField val hintText = ObservableField<String>()
    @JvmField val hintTextColor = ObservableInt(Color.GRAY)

    // A history record's row (MoneyItemBinder fills these for the calendar's day list).
    @JvmField val amountText = ObservableField<String>()
    @JvmField val amountColor = ObservableInt()
    @JvmField val calcLabel = ObservableField<String>()
    @JvmField val calcFlagVisibility = ObservableInt()
    @JvmField val commentText = ObservableField<String>()
    @JvmField val commentVisibility = ObservableInt()
    @JvmField val secondaryTextColor = ObservableInt()
    @JvmField val iconRes = ObservableInt()
    @JvmField val iconColor = ObservableInt()
    @JvmField val detailText = ObservableField<String>()
    @JvmField val fromAccountVisibility = ObservableInt()
    @JvmField val fromAccountIconUrl = ObservableField<String>()
    @JvmField val fromAccountColor = ObservableInt()
    @JvmField val fromAccountTintMode = ObservableField<PorterDuff.Mode>()
    @JvmField val accountVisibility = ObservableInt()
    @JvmField val accountIconUrl = ObservableField<String>()
    @JvmField val accountColor = ObservableInt()
    @JvmField val accountTintMode = ObservableField<PorterDuff.Mode>()
    @JvmField val firstImageUrl = ObservableField<String>()
    @JvmField val secondImageUrl = ObservableField<String>()
    @JvmField val thirdImageUrl = ObservableField<String>()
    @JvmField val imagesVisibility = ObservableInt()
    @JvmField val dividerVisibility = ObservableInt()
}

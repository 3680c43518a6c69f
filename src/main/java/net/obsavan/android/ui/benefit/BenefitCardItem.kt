package net.obsavan.android.ui.benefit

import net.obsavan.android.data.model.BenefitModel

/**
 * One page of the benefit carousel: a benefit card, the show-all card that follows the first ten
 * benefits, or the closing card shown after the whole list.
 */
sealed interface BenefitCardItem {

    data class BenefitCardItemEntry(val model: BenefitModel) : BenefitCardItem

    data object BenefitCardItemComparator : BenefitCardItem

    data object BenefitCardItemCompleted : BenefitCardItem
}

/*
 * Defines a closed set of popup kinds: kinds without data are singleton data objects, and kinds
 * that need data carry it as data class properties.
 */
package net.obsavan.android.ui.popup

import net.obsavan.android.data.model.HomePopupModel
import net.obsavan.android.ui.dialog.UpdateOnlineAccountTrialCampaignDialogFragment
import org.joda.time.DateTime

/**
 * Sealed, so a when expression over a Popup can cover every kind without an else branch.
 */
sealed interface Popup {
    data object ConfirmEmail : Popup {
        /**
         * Each data object returns its own name as a fixed string, so logging or toString
         * comparisons show only the bare kind name.
         */
        override fun toString(): String {
            return "ConfirmEmail"
        }
    }

    /**
     * Data class equality compares both properties, so two HomePopup values are equal only when
     * priority and popupModel both match.
     */
    data class HomePopup(val priority: String, val popupModel: HomePopupModel) : Popup
    data object MonthlyTotal : Popup {
        override fun toString(): String {
            return "MonthlyTotal"
        }
    }

    data object WeeklyTotal : Popup {
        override fun toString(): String {
            return "WeeklyTotal"
        }
    }

    /**
     * Amount, account name and creation time all take part in equality and hashing.
     */
    data class IncomeNotification(
        val income: Long,
        val accountName: String,
        val moneyCreated: DateTime,
    ) : Popup

    data class UpdateOnlineAccountTrialCampaign(val type: UpdateOnlineAccountTrialCampaignDialogFragment.Type) : Popup

    /**
     * The flag is part of equality, so InAppReview(true) and InAppReview(false) are different
     * popups.
     */
    data class InAppReview(val isReceipt: Boolean) : Popup

    data object DuplicateCharge : Popup {
        override fun toString(): String {
            return "DuplicateCharge"
        }
    }

    data object Onboarding : Popup {
        override fun toString(): String {
            return "Onboarding"
        }
    }

    data object PremiumLPAfterOnboarding : Popup {
        override fun toString(): String {
            return "PremiumLPAfterOnboarding"
        }
    }

    data object NpsFeedback : Popup {
        override fun toString(): String {
            return "NpsFeedback"
        }
    }

    data object GdprWarning : Popup {
        override fun toString(): String {
            return "GdprWarning"
        }
    }

    data object TokenExpired : Popup {
        override fun toString(): String {
            return "TokenExpired"
        }
    }

    data object SavingCourseGuide : Popup {
        override fun toString(): String {
            return "SavingCourseGuide"
        }
    }
}

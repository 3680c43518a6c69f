package onboarding.course.model

import android.graphics.PorterDuff
import net.obsavan.android.presentation.view.viewmodel.ReceiptItemUiModel

/**
 * A saved record as its detail screen shows it. The screen's binding holds it as its handler and
 * reads none of its members; the detail mapper fills it.
 */
class DetailModel {
    var headerTitle: String? = null
    var dateText: String? = null
    var amountText: String? = null
    var calcFlagText: String? = null
    var categoryVisibility: Int = 0
    var categoryName: String? = null
    var categoryIcon: Int = 0
    var categoryColor: Int = 0
    var topSectionVisibility: Int = 0
    var middleSectionVisibility: Int = 0
    var fromAccountVisibility: Int = 0
    var fromAccountName: String? = null
    var fromAccountIcon: Int = 0
    var fromAccountIconUrl: String? = null
    var fromAccountColor: Int = 0
    var fromAccountTintMode: PorterDuff.Mode? = null
    var toAccountVisibility: Int = 0
    var toAccountName: String? = null
    var toAccountIcon: Int = 0
    var toAccountIconUrl: String? = null
    var toAccountColor: Int = 0
    var toAccountTintMode: PorterDuff.Mode? = null
    var activeAccountVisibility: Int = 0
    var assetFlagVisibility: Int = 0
    var originalMoneyVisibility: Int = 0
    var commentVisibility: Int = 0
    var comment: String? = null
    var placeVisibility: Int = 0
    var placeName: String? = null
    var telephoneVisibility: Int = 0
    var telephone: String? = null
    var imageVisibility: Int = 0
    var imageList: List<String>? = null
    var receiptVisibility: Int = 0
    var receiptItems: MutableList<ReceiptItemUiModel>? = null

    /** The receipt lines, as the detail screen's view model reorders them. */
    val items: MutableList<ReceiptItemUiModel>? get() = receiptItems

    /** How many receipt lines the record has (0 for a plain entry). */
    val receiptCount: Int get() = receiptItems?.size ?: 0
}

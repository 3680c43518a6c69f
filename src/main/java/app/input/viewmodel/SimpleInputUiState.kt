/*
 * Holds the immutable state of the simple input screen: the entry being edited, the category
 * choices, and flags for premium status, ad precaching and submission.
 */
package app.input.viewmodel

import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.model.PremiumStatusModel
import net.obsavan.android.data.network.entity.Currency
import net.obsavan.android.ui.history.input.simple.InputMode
import org.joda.time.DateTime

data class SimpleInputUiState(
    val mode: InputMode = InputMode.PAYMENT,
    val currency: Currency,
    val amount: String = "0",
    val date: DateTime,
    val category: CategoryModel? = null,
    val genre: GenreModel? = null,
    val memo: String = "",
    val categories: List<Pair<CategoryModel, List<GenreModel>>> = emptyList(),
    val premiumStatus: PremiumStatusModel? = null,
    val isAlreadyAdPrecached: Boolean = false,
    val isSubmitted: Boolean = false,
) {

    /**
     * True only above 100 characters, so a memo of exactly 100 is accepted and a memo of 101 gives
     * true.
     */
    val isMemoOverLimit: Boolean
        get() = memo.length > 100
}

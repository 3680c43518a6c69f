/*
 * Builds the user's list of often-used entries from stored favorites, turning each favorite into
 * an OftenUsed filled with names, images and colors from the category, genre, account and place
 * repositories. The repositories are fetched once per instance for the given context and user id.
 * oftenUsedList reads all favorites, converts each, and keeps a single entry per nonzero receipt
 * id. toOftenUsed sets categoryName from the favorite's mode before fillDetails runs, because the
 * fill helpers branch on that string to decide which lookups to make.
 */
package app.format

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import androidx.collection.LongSparseArray
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.FavoriteRepositoryProvider
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.PlaceRepositoryFactory
import net.obsavan.android.data.model.FavoriteModel
import net.obsavan.android.domain.oftenused.OftenUsed
import net.obsavan.android.domain.oftenused.OftenUsedRepository
import app.settings.ColorUtils

class OftenUsedRepositoryImpl(
    context: Context,
    userId: Int
) : OftenUsedRepository {
    private val categoryRepository =
        CategoryRepositoryHolder.getRepository(context, userId)

    private val placeRepository =
        PlaceRepositoryFactory[context, userId]

    private val favoriteRepository =
        FavoriteRepositoryProvider[context, userId.toLong()]

    private val genreRepository = GenreRepositoryProvider[context, userId]

    private val accountRepository = AccountRepositoryFactory[context, userId]

    private fun FavoriteModel.toOftenUsed(): OftenUsed {
        // Copied to a local first because inside apply the bare name mode would resolve to the
        // OftenUsed receiver's own mode property, not the favorite's.
        val mode = mode
        return OftenUsed().apply {
            oftenUsedId = remoteId
            label = currencyCode
            categoryName = mode

            // this@toOftenUsed is the favorite; this is the new OftenUsed.
            fillDetails(this, this@toOftenUsed)
        }
    }

    private fun fillDetails(used: OftenUsed, favoriteModel: FavoriteModel) {
        // For a favorite on a receipt, date is the total of every favorite on that receipt, with
        // null amounts counted as 0: items of 300, null and 200 give 500. Without a receipt, it is
        // the favorite's own amount, or 0 if null.
        used.date = if (favoriteModel.receiptId != 0L) {
            favoriteRepository.getItemsByReceiptId(favoriteModel.receiptId)
                .sumOf { it.amount ?: 0L }
        } else {
            favoriteModel.amount ?: 0L
        }
        // Each helper skips its lookup when the id is zero or the lookup finds nothing, leaving
        // those fields unset.
        fillCategory(used, favoriteModel.categoryId)
        fillGenre(used, favoriteModel.genreId)
        fillIncomeAccount(used, favoriteModel.fromAccountId)
        fillPaymentAccount(used, favoriteModel.toAccountId)
        fillPlace(used, favoriteModel.placeUid)
        used.fromAccountIconUri = favoriteModel.comment
        used.categoryColor = favoriteModel.name
    }

    private fun fillCategory(used: OftenUsed, categoryId: Long) {
        // Transfers get no category lookup.
        if (!TextUtils.equals(used.categoryName, "transfer")
            && categoryId != 0L
        ) {
            val model = categoryRepository.findByRemoteIdSync(categoryId)
            if (model != null) {
                used.fromAccountColor = model.name
                used.mode = ColorUtils.parseColor(model.color)
                used.toAccountName = model.image
            }
        }
    }

    private fun fillIncomeAccount(used: OftenUsed, fromAccountId: Long) {
        // Skipped when categoryName is "income".
        if (!TextUtils.equals(used.categoryName, "income")
            && fromAccountId != 0L
        ) {
            val model = accountRepository.findByRemoteIdSync(fromAccountId)
            if (model != null) {
                used.name = model.iconUrl
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and that propagates out of oftenUsedList.
                used.calcFlag = Color.parseColor(model.color)
                used.memo = model.name
            }
        }
    }

    private fun fillGenre(used: OftenUsed, genreId: Long) {
        // Unlike the other helpers, this runs only when categoryName is "payment".
        if (TextUtils.equals(used.categoryName, "payment")
            && genreId != 0L
        ) {
            val model = genreRepository.findByRemoteIdSync(genreId)
            if (model != null) {
                used.categoryImage = model.name
            }
        }
    }

    private fun fillPlace(used: OftenUsed, placeUid: String?) {
        // TextUtils.isEmpty is true for null as well as "", so the !! below only sees a non-empty
        // uid.
        if (!TextUtils.isEmpty(placeUid)) {
            val placeModel = placeRepository.findByUidSync(placeUid!!)
            if (placeModel != null) {
                used.fromAccountName = placeModel.name
            }
        }
    }

    private fun fillPaymentAccount(used: OftenUsed, toAccountId: Long) {
        // Skipped when categoryName is "payment".
        if (!TextUtils.equals(used.categoryName, "payment")
            && toAccountId != 0L
        ) {
            val model = accountRepository.findByRemoteIdSync(toAccountId)
            if (model != null) {
                used.placeName = model.iconUrl
                used.assetFlag = Color.parseColor(model.color)
                used.userPlaceName = model.name
            }
        }
    }

    /**
     * Each read queries the repositories again and builds a new list.
     */
    override val oftenUsedList: List<OftenUsed>
        get() {
            val result = ArrayList<OftenUsed>()
            // Favorites that share a receipt are listed once, at the first of them
            val receiptIds = LongSparseArray<Int>()
            val favoriteModelList = favoriteRepository.getItemByUserId()
            for (model in favoriteModelList) {
                if (0L != model.receiptId) {
                    val index = receiptIds.get(model.receiptId)
                    // A stored entry means the receipt is already listed, so this favorite is
                    // skipped. For favorites A (receipt 5), B (receipt 0) and C (receipt 5), the
                    // result is [A, B], and A's date already totals receipt 5.
                    if (index == null) {
                        receiptIds.put(model.receiptId, result.size)
                        result.add(model.toOftenUsed())
                    }
                } else {
                    result.add(model.toOftenUsed())
                }
            }
            return result
        }
}

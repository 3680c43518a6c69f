/*
 * Adds a history entry, found by local id, to the favorites and returns a Result for success, a
 * missing entry, a duplicate or a failure. The entry is loaded, then checked against existing
 * favorites, either by receipt id or by matching fields. When it belongs to a receipt (receiptId
 * above zero), every entry sharing that receipt is added. Each entry becomes a string map that is
 * passed to addFavorite2, and the value returned is saved with saveNewItem. Caught exceptions are
 * reported to Crashlytics.
 */
package net.obsavan.android.usecase.history

import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.repository.FavoriteRepository
import net.obsavan.android.data.repository.MoneyRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers

class AddFavoriteUseCase(
    private val moneyRepository: MoneyRepository,
    private val favoriteRepository: FavoriteRepository
) {
    // Result型を定義
    sealed interface Result {
        data object Success : Result
        data object NotFound : Result
        data object AlreadyExists : Result
        data object Failed : Result
    }

    /**
     * 履歴アイテムからお気に入りを追加したいとき使う
     */
    suspend fun addFavoriteByLocalId(localId: Long): Result {
        // Exceptions from this lookup are not caught here and reach the caller; only a null result
        // maps to NotFound.
        val money =
            withContext(Dispatchers.IO) {
                moneyRepository.getItemByLocalId(localId)
            } ?: return Result.NotFound

        // The duplicate check runs before addFavorite2 is ever called, so a duplicate returns
        // AlreadyExists with nothing sent or saved.
        val exists =
            try {
                isAlreadyExists(money)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                return Result.Failed
            }
        if (exists) {
            return Result.AlreadyExists
        }

        // A receiptId of 0 or less marks a standalone entry; otherwise each item returned for that
        // receipt id is added, so receipt 5 with three lines yields three addFavorite2 calls.
        val items =
            if (money.receiptId <= 0) {
                listOf(money)
            } else {
                withContext(Dispatchers.IO) {
                    moneyRepository.getSameIdItem(money.receiptId)
                }
            }

        // An exception on any item stops the loop and returns Failed, while the calls already made
        // for earlier items are not undone.
        return try {
            items.forEach { item ->
                val params = buildFavoriteParams(item)
                // Only the local save below is switched to Dispatchers.IO; this call runs in the
                // caller's context.
                val received = favoriteRepository.addFavorite2(params)
                withContext(Dispatchers.IO) {
                    favoriteRepository.saveNewItem(received)
                }
            }

            Result.Success
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Result.Failed
        }
    }

    private suspend fun isAlreadyExists(model: MoneyModel) =
        withContext(Dispatchers.IO) {
            // A null currency makes the !! below throw, which addFavoriteByLocalId catches and
            // reports as Failed.
            if (model.receiptId > 0) {
                // レシートIDがある場合はレシート単位で判定
                favoriteRepository.getItemsByReceiptId(model.receiptId).isNotEmpty()
            } else {
                // それ以外は同じ内容のお気に入りがあるかで判定
                favoriteRepository.isSameItemExists(
                    mode = model.mode,
                    amount = model.amount,
                    categoryId = model.categoryId,
                    genreId = model.genreId,
                    fromAccountId = model.fromAccountId,
                    toAccountId = model.toAccountId,
                    currencyCode = model.currency!!,
                    originalAmount = model.originalAmount,
                    placeUid = model.placeUid,
                    imageUrl = model.imageUrl,
                    comment = model.comment
                )
            }
        }

    /**
     * Optional text fields are left out when null or empty, while numeric fields are always sent
     * as decimal strings, so a receiptId of 0 is sent as "0".
     */
    private fun buildFavoriteParams(model: MoneyModel): Map<String, String> {
        val params: MutableMap<String, String> = mutableMapOf()
        if (!model.itemName.isNullOrEmpty()) {
            params["name"] = model.itemName!!
        }
        params["mode"] = model.mode
        params["amount"] = model.amount.toString()
        params["category_id"] = model.categoryId.toString()
        params["genre_id"] = model.genreId.toString()
        params["receipt_id"] = model.receiptId.toString()
        if (!model.placeUid.isNullOrEmpty()) {
            params["place_uid"] = model.placeUid!!
        }
        if (!model.placeName.isNullOrEmpty()) {
            params["place"] = model.placeName!!
        }
        params["from_account_id"] = model.fromAccountId.toString()
        params["to_account_id"] = model.toAccountId.toString()
        if (!model.currency.isNullOrEmpty()) {
            params["currency_code"] = model.currency!!
        }
        params["original_amount"] = model.originalAmount.toString()
        if (!model.comment.isNullOrEmpty()) {
            params["comment"] = model.comment!!
        }
        return params.toMap()
    }
}

package category

import app.inputdata.InputReceiptItem
import jp.co.torvora.receipt.data.ReceiptInfo
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository

/**
 * Genre prediction for receipt items: an item whose name is the name of one of the user's genres
 * gets that genre. The result maps item name to genre; names without a match are left out.
 */
class CategoryGenreHelper(
    private val categoryRepository: CategoryRepository,
    private val genreRepository: GenreRepository,
) {

    suspend fun apply(receiptInfo: ReceiptInfo, items: List<InputReceiptItem>): Map<String, GenreModel> {
        val result = HashMap<String, GenreModel>()
        for (name in items.mapNotNull { it.name }.filter { it.isNotEmpty() }.distinct()) {
            val remoteId = genreRepository.findItemsRemoteIdByNames(arrayOf(name)).firstOrNull() ?: continue
            val genre = genreRepository.findByRemoteIdSync(remoteId) ?: continue
            result[name] = genre
        }
        return result
    }
}

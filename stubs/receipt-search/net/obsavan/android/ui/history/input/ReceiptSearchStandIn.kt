package net.obsavan.android.ui.history.input

import android.content.Context
import app.zaim.ApiFactory
import io.reactivex.Single
import jp.co.torvora.receipt.data.CategoryInfo
import jp.co.torvora.receipt.data.ReceiptInfo
import net.obsavan.android.data.receipt.ReceiptAnalyzer
import net.obsavan.android.data.source.remote.CategoryRemoteDataSource
import net.obsavan.android.data.source.remote.GenreRemoteDataSource

/*
 * Stand-in (not the project's code) for the receipt item search service, which cannot be had in
 * this build. It answers from the categories the app's server (the backend stand-in) keeps for
 * the user: an item whose read name holds the name of one of the user's genres gets that genre's
 * name as its search name and the category and genre as its category info; other items keep
 * their read names. The encrypted user id is not needed: the server answers for the signed-in user.
 */
fun ReceiptAnalyzer.searchCategory(context: Context, receiptInfo: ReceiptInfo, encryptedUserId: String): Single<ReceiptInfo> =
    Single.fromCallable {
        val api = ApiFactory[context]
        val categories = api.createApi(CategoryRemoteDataSource::class).remoteSync("").execute().body()?.categories.orEmpty()
            .associateBy { it.id }
        // Longer genre names first, so "Soy milk" wins over "Milk".
        val genres = api.createApi(GenreRemoteDataSource::class).remoteSync("").execute().body()?.genres.orEmpty()
            .filter { !it.name.isNullOrEmpty() && it.active != -1 }
            .sortedByDescending { it.name!!.length }
        for (item in receiptInfo.items.orEmpty()) {
            val name = item.name ?: continue
            val genre = genres.firstOrNull { name.contains(it.name!!, ignoreCase = true) } ?: continue
            item.searchName = genre.name
            item.setCategoryInfo(arrayOf(CategoryInfo().apply {
                largeCategory = categories[genre.categoryId]?.name
                largeCategoryCode = genre.categoryId.toString()
                middleCategory = genre.name
                middleCategoryCode = genre.id.toString()
            }))
            item.categoryNum = 1
        }
        receiptInfo
    }

/*
 * Debug menu action that asks how many entries to make, then saves that many payment entries with
 * random amount, category, genre and account. The action first suspends on a choice dialog, then
 * shows a non-cancelable progress dialog while it saves entries one by one. Each entry is built
 * from the user's active accounts and payment categories, plus the genres of the chosen category,
 * all read from repositories. An empty list yields id 0. A single failed save with IOException is
 * skipped and the loop goes on.
 */
package accesstoken

import android.app.ProgressDialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.format.InputDataRepositoryImpl
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import app.res.ResourceIds2
import kotlinx.coroutines.suspendCancellableCoroutine
import net.obsavan.android.ZaimApplication
import net.obsavan.android.debug.DebugMenuItem
import net.obsavan.android.domain.inputData.InputData
import org.joda.time.DateTime
import java.io.IOException
import java.util.HashMap
import java.util.HashSet
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ランダム入力メニューアイテム
 * ランダムに入力データを作成します
 */
class RandomInputMenuItem : DebugMenuItem {
    override val name: String = "Random Input"

    override suspend fun action(context: Context) {
        // Cancelling the dialog cancels this coroutine here, so no progress dialog is shown and
        // nothing is saved.
        val count = askInputCount(context)

        val progress = ProgressDialog(context)
        progress.setMessage("データ作成中...")
        progress.setCancelable(false)

        try {
            progress.show()
            saveInputs(context, count)
        } finally {
            // Dismissal sits in finally so the dialog closes even when a save throws or the
            // coroutine is cancelled.
            progress.dismiss()
        }
    }

    private fun pickRandomAccountId(context: Context): String {
        val zaimApp = context.applicationContext as ZaimApplication
        val accountPreferences = zaimApp.getUserId()

        val accounts = AccountRepositoryFactory.getInstance(context, accountPreferences).findAllActiveSync()
        // With no active accounts the entry gets account id 0 instead of indexing an empty list.
        val account = if (accounts.isEmpty()) 0L else accounts[randomIndex(accounts.size)].remoteId
        return account.toString()
    }

    private fun randomAmount(): String {
        // 100 to 1000 in steps of 100
        val randomNum = Math.floor(Math.random() * 10).toInt()
        // randomNum is 0..9, so for example 3 becomes (3 + 1) * 100 = 400.
        val amount: Int = (randomNum + 1) * 100
        return String.format("%d", amount)
    }

    private fun pickRandomCategoryAndGenre(context: Context): Map<String, String> {
        val result = HashMap<String, String>()
        val zaimApp = context.applicationContext as ZaimApplication
        val accountPreferences = zaimApp.getUserId()

        val categoryRepository = CategoryRepositoryHolder.getRepository(context, accountPreferences)
        val genreRepository = GenreRepositoryProvider.getInstance(context, accountPreferences)

        val paymentCategories = categoryRepository.findAllPaymentSync()
        val categoryId = if (paymentCategories.isEmpty()) 0L else paymentCategories[randomIndex(paymentCategories.size)].remoteId
        // Genres are looked up for the chosen category, so when there are no payment categories
        // the query runs with category id 0.
        val genres = genreRepository.findByCategoryIdSync(categoryId)
        val genreId = if (genres.isEmpty()) 0L else genres[randomIndex(genres.size)].remoteId

        result["category"] = categoryId.toString()
        result["genre"] = genreId.toString()
        return result
    }

    private fun randomIndex(max: Int): Int {
        // Math.random is in [0, 1), so the result is 0..max-1. For example, with max 5, 0.99 * 5 =
        // 4.95 floors to 4.
        return Math.floor(Math.random() * max).toInt()
    }

    private fun createInputData(context: Context): InputData {
        val amount = randomAmount()
        val categoryAndGenre = pickRandomCategoryAndGenre(context)
        val accountId = pickRandomAccountId(context)
        val now = DateTime.now()
        // Only the date part of the current time is kept.
        val date = now.toString("yyyy-MM-dd")

        return InputData(
            id = -1,
            mode = "payment",
            dateTime = date,
            currency = "JPY",
            amount = amount.toDouble(),
            categoryId = categoryAndGenre["category"]?.toLong() ?: 0,
            genreId = categoryAndGenre["genre"]?.toLong() ?: 0,
            fromAccountId = accountId.toLong(),
            newInputMode = 10,
            receiptId = 0
        )
    }

    private suspend fun askInputCount(context: Context): Int = suspendCancellableCoroutine { continuation ->
        AlertDialog.Builder(context)
            .setTitle("入力件数を選択してください")
            .setItems(choices) { dialog, which ->
                dialog.dismiss()
                // which is the tapped item's index, so tapping "50" resumes with 50.
                continuation.resume(choices[which].toInt())
            }
            .setNegativeButton(ResourceIds2.cancel) { _, _ ->
                continuation.cancel()
            }
            .setOnCancelListener {
                continuation.cancel()
            }
            .show()
    }

    private suspend fun saveInputs(context: Context, count: Int) {
        val zaimApp = context.applicationContext as ZaimApplication
        val inputDataRepository = InputDataRepositoryImpl(context.applicationContext, zaimApp.getUserId())

        // Runs count times, for example 0..99 for 100.
        for (i in 0..count-1) {
            try {
                // createInputData runs inside this block too, so its repository reads happen on
                // the IO dispatcher as well.
                withContext(Dispatchers.IO) {
                    inputDataRepository.saveInputData(createInputData(context), HashSet<Long>())
                }
            } catch (e: IOException) {
                //do nothing
            }
        }
    }

    companion object {
        /**
         * The same strings are shown as dialog items and parsed back to the count.
         */
        private val choices = arrayOf("1", "5", "10", "50", "100", "500", "1000")
    }
}

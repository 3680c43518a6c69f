package net.obsavan.android.ui.category.select

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity

/**
 * Picks the category (and, for payments, the genre) to give several history entries at once; the
 * choice goes back as the activity result.
 */
class SelectCategoryActivity : BaseActivity() {

    private class Choice(val label: String, val categoryId: Long, val genreId: Long) {
        override fun toString(): String = label
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.select_category_title)
        val mode = intent.getStringExtra(KEY_MODE) ?: MODE_PAYMENT
        val choices = loadChoices(mode)
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, choices)
        list.setOnItemClickListener { _, _, position, _ ->
            val choice = choices[position]
            setResult(
                Activity.RESULT_OK,
                Intent().putExtra(KEY_MODE, mode)
                    .putExtra(KEY_CATEGORY_ID, choice.categoryId)
                    .putExtra(KEY_GENRE_ID, choice.genreId)
                    .putExtra(KEY_PLACE_ID, intent.getLongExtra(KEY_PLACE_ID, -1L))
                    .putExtra(KEY_AMOUNT, intent.getStringExtra(KEY_AMOUNT))
                    .putExtra(KEY_CURRENCY, intent.getStringExtra(KEY_CURRENCY))
            )
            finish()
        }
        setContentView(list)
    }

    /** Payments: every genre under its category; incomes: the categories. */
    private fun loadChoices(mode: String): List<Choice> {
        val userId = (application as ZaimApplication).userId
        val categories = CategoryRepositoryHolder.getRepository(this, userId)
        if (mode != MODE_PAYMENT) {
            return categories.findAllIncomeSync().map { Choice(it.name ?: "", it.remoteId, 0L) }
        }
        val genres = GenreRepositoryProvider[this, userId]
        return categories.findAllPaymentSync().flatMap { category ->
            genres.findByCategoryIdSync(category.remoteId).map { genre ->
                Choice("${category.name ?: ""} / ${genre.name ?: ""}", category.remoteId, genre.remoteId)
            }
        }
    }

    companion object {
        private const val KEY_MODE = "mode"
        private const val KEY_CATEGORY_ID = "category_id"
        private const val KEY_GENRE_ID = "genre_id"
        private const val MODE_PAYMENT = "payment"
        private const val KEY_PLACE_ID = "place_id"
        private const val KEY_AMOUNT = "amount"
        private const val KEY_CURRENCY = "currency"

        /** Payment categories for a receipt item; the amount and currency typed so far come back with the choice. */
        @JvmStatic
        fun createOnlyPaymentIntent(context: Context, amount: String?, currency: String?): Intent =
            Intent(context, SelectCategoryActivity::class.java).putExtra(KEY_MODE, MODE_PAYMENT)
                .putExtra(KEY_AMOUNT, amount).putExtra(KEY_CURRENCY, currency)

        /** The amount the picker was opened with; null when it was opened without one. */
        @JvmStatic
        fun getAmount(data: Intent): String? = data.getStringExtra(KEY_AMOUNT)

        @JvmStatic
        fun getCurrency(data: Intent): String? = data.getStringExtra(KEY_CURRENCY)

        /** Payment categories for one place (the place-setting tutorial); the place comes back with the choice. */
        @JvmStatic
        fun createOnlyPaymentAtPlaceIntent(context: Context, placeId: Long): Intent =
            Intent(context, SelectCategoryActivity::class.java).putExtra(KEY_MODE, MODE_PAYMENT).putExtra(KEY_PLACE_ID, placeId)

        /** The place the choice was made for; -1 when the picker was not opened for a place. */
        @JvmStatic
        fun getPlaceId(data: Intent): Long = data.getLongExtra(KEY_PLACE_ID, -1L)

        @JvmStatic
        fun createPaymentBulkEditIntent(context: Context): Intent =
            Intent(context, SelectCategoryActivity::class.java).putExtra(KEY_MODE, MODE_PAYMENT)

        @JvmStatic
        fun createIncomeBulkEditIntent(context: Context): Intent =
            Intent(context, SelectCategoryActivity::class.java).putExtra(KEY_MODE, "income")

        @JvmStatic
        fun getMode(data: Intent): String? = data.getStringExtra(KEY_MODE)

        @JvmStatic
        fun getCategoryId(data: Intent): Long = data.getLongExtra(KEY_CATEGORY_ID, 0L)

        @JvmStatic
        fun getGenreId(data: Intent): Long = data.getLongExtra(KEY_GENRE_ID, 0L)
    }
}

package net.obsavan.android.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.os.BundleCompat
import app.money.CurrencyFormatter
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.DiscoveryModel
import net.obsavan.android.viewmodel.FindSearchViewModel

/**
 * Adds or edits one discovery: the discovery screens open it with the count of discoveries the
 * user has and a keyword, a tag or the discovery to edit. It shows what FindSearchViewModel holds
 * (the searched name, the period and its spending) and saves the title; a saved discovery ends the
 * screen with RESULT_OK so the discovery list is fetched again.
 */
class FindSearchActivity : BaseActivity() {

    private val viewModel by viewModels<FindSearchViewModel> {
        MainViewModelFactory.getInstance(application as ZaimApplication)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.find_search_title)
        val model = intent.extras?.let { BundleCompat.getParcelable(it, EXTRA_MODEL, DiscoveryModel::class.java) }
        viewModel.initialize(intent.getIntExtra(EXTRA_COUNT, 0), intent.getStringExtra(EXTRA_KEYWORD), model)
        viewModel.startEditing()

        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        val titleInput = EditText(this).apply {
            id = R.id.find_search_title_input
            setHint(R.string.find_search_title_hint)
            setText(model?.title ?: viewModel.displayName)
        }
        val summaryText = TextView(this).apply { id = R.id.find_search_summary_text }
        val saveButton = Button(this).apply {
            id = R.id.find_search_save_button
            setText(R.string.find_search_save)
        }
        content.addView(TextView(this).apply { text = viewModel.displayName })
        content.addView(TextView(this).apply { text = viewModel.getPeriodLabel() })
        content.addView(summaryText)
        content.addView(titleInput)
        content.addView(saveButton)
        setContentView(content)

        viewModel.loadSummaryAndUser().observe(this) { (_, summary) ->
            summaryText.text = getString(
                R.string.find_search_summary,
                CurrencyFormatter.getInstance(this).formatWithCurrency((summary?.total ?: 0L).toDouble())
            )
        }
        saveButton.setOnClickListener {
            val title = titleInput.text.toString()
            // A discovery needs a title.
            if (title.isBlank()) {
                Toast.makeText(this, R.string.find_search_title_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val result = if (viewModel.state == FindSearchViewModel.State.EXISTING) {
                viewModel.updateDiscovery(viewModel.discoveryModel.id!!, title)
            } else {
                viewModel.postDiscovery(title)
            }
            result.observe(this) {
                when (it) {
                    is FindSearchViewModel.UploadResult.NewOrUpdateResult,
                    is FindSearchViewModel.UploadResult.ImageUploadResult -> {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    is FindSearchViewModel.UploadResult.NewOrUpdateFailure,
                    is FindSearchViewModel.UploadResult.ImageUploadFailure ->
                        Toast.makeText(this, R.string.load_error_message, Toast.LENGTH_SHORT).show()
                    FindSearchViewModel.UploadResult.Loading -> Unit
                }
            }
        }
    }

    companion object {
        private const val EXTRA_COUNT = "discovery_count"
        private const val EXTRA_KEYWORD = "keyword"
        private const val EXTRA_MODEL = "discovery_model"

        /** A new discovery with nothing searched yet. */
        fun createIntent(context: Context): Intent = createSearchIntent(context, 0)

        /** A new discovery of a recommended keyword. */
        fun createIntent(context: Context, discoveryCount: Int, keyword: String): Intent =
            createSearchIntent(context, discoveryCount).putExtra(EXTRA_KEYWORD, keyword)

        /** A new discovery of a recommended tag. */
        fun createTagIntent(context: Context, discoveryCount: Int, tag: String): Intent =
            createIntent(context, discoveryCount, tag)

        /** A new discovery; the user has discoveryCount of them. */
        fun createSearchIntent(context: Context, discoveryCount: Int): Intent =
            Intent(context, FindSearchActivity::class.java).putExtra(EXTRA_COUNT, discoveryCount)

        /** Edits the discovery model. */
        fun createItemIntent(context: Context, discoveryCount: Int, model: DiscoveryModel): Intent =
            createSearchIntent(context, discoveryCount).putExtra(EXTRA_MODEL, model)
    }
}

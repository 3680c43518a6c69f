package net.obsavan.android.ui.viewer.daymemo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.daymemo.viewer.DayMemoImageViewerScreen
import app.theme.ZaimTheme
import net.obsavan.android.activity.BaseActivity

/**
 * The day memo's photo viewer: hosts [DayMemoImageViewerScreen] over [DayMemoImageViewerViewModel] for one
 * day's images. The screen hands back the memo's id once its last image is deleted
 * ([ImageViewerContract]).
 */
class DayMemoImageViewerActivity : BaseActivity() {

    private val viewModel: DayMemoImageViewerViewModel by viewModels(
        extrasProducer = {
            MutableCreationExtras(defaultViewModelCreationExtras).apply {
                set(DayMemoImageViewerViewModel.DATE_KEY, intent.getStringExtra(KEY_DATE).orEmpty())
                set(DayMemoImageViewerViewModel.IMAGE_URLS_KEY, intent.getStringArrayListExtra(KEY_IMAGE_URLS).orEmpty())
            }
        },
        factoryProducer = { DayMemoImageViewerViewModel.FACTORY },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ZaimTheme {
                DayMemoImageViewerScreen(viewModel)
            }
        }
    }

    /** The day (yyyy-MM-dd) and its memo's image URLs. */
    class ImageViewerInput(val date: String, val imageUrls: List<String>)

    /** Opens the viewer; its result is the id of the memo whose images changed, or null. */
    class ImageViewerContract : ActivityResultContract<ImageViewerInput, Long?>() {
        override fun createIntent(context: Context, input: ImageViewerInput): Intent =
            Intent(context, DayMemoImageViewerActivity::class.java)
                .putExtra(KEY_DATE, input.date)
                .putStringArrayListExtra(KEY_IMAGE_URLS, ArrayList(input.imageUrls))

        override fun parseResult(resultCode: Int, intent: Intent?): Long? =
            if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra(KEY_RESULT_MEMO_ID)) {
                intent.getLongExtra(KEY_RESULT_MEMO_ID, 0L)
            } else {
                null
            }
    }

    private companion object {
        const val KEY_DATE = "date"
        const val KEY_IMAGE_URLS = "image_urls"
        // The key DayMemoImageViewerScreen puts the memo id under.
        const val KEY_RESULT_MEMO_ID = "key_result_daily_memo_id"
    }
}

package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.binding.ProgressScrollBinding
import app.model.AnalyzeCompareViewModel
import com.bumptech.glide.Glide
import net.obsavan.android.R
import net.obsavan.android.activity.BaseActivity

/**
 * The screen that compares what the user spent in one genre with households like theirs and with
 * everyone: three bars with their amounts, filled by AnalyzeCompareViewModel. The genre comes in
 * the intent; the loaded figures are kept across a configuration change.
 */
class AnalyzeCompareUserActivity : BaseActivity() {

    private lateinit var binding: ProgressScrollBinding
    private lateinit var viewModel: AnalyzeCompareViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_analyze_compare_user)
        binding.toolbar.setNavigationOnClickListener { finish() }
        viewModel = AnalyzeCompareViewModel(this)
        binding.setViewState(viewModel)
        viewModel.init(intent.getLongExtra(EXTRA_GENRE_ID, 0L), savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.saveState(outState)
    }

    override fun onDestroy() {
        viewModel.dispose()
        super.onDestroy()
    }

    /** Called by the view model when the comparison could not be fetched. */
    fun showLoadError() {
        Toast.makeText(this, R.string.compare_user_load_error, Toast.LENGTH_SHORT).show()
    }

    /** The user's profile image beside their own bar. */
    fun showProfileImage(url: String) {
        Glide.with(this).load(url).circleCrop().into(binding.iconThird)
    }

    companion object {
        private const val EXTRA_GENRE_ID = "genre_id"
        private const val EXTRA_FROM_NOTIFICATION = "from_notification"

        /** fromNotification: opened from the compare notification (or the profile it leads to). */
        @JvmStatic
        fun createIntent(context: Context?, genreId: Long, fromNotification: Boolean): Intent =
            Intent(context, AnalyzeCompareUserActivity::class.java)
                .putExtra(EXTRA_GENRE_ID, genreId)
                .putExtra(EXTRA_FROM_NOTIFICATION, fromNotification)

        @JvmStatic
        fun newIntent(context: Context?, genreId: Long, fromNotification: Boolean): Intent =
            createIntent(context, genreId, fromNotification)
    }
}

/*
 * Hosts a settings screen that compares the user with similar users for one genre, inside a
 * toolbar layout drawn edge to edge. A caller builds the launch intent with createIntent, which
 * stores the genre id. onCreate inflates the layout, applies insets, logs analytics and sets up
 * the toolbar, then adds a ProfileSettingsFragment. The fragment's mode depends on a family id
 * read from the default shared preferences.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.preference.PreferenceManager
import solvonix.ProfileSettingsFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.binding.ToolbarLayoutBinding
import app.res.IdIds
import app.res.ResourceIds
import app.res.ResourceIds2
import app.storage.InsetsUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.preference.CompareWithSimilarHeaderPreference

class CompareWithSimilarActivity : BaseActivity() {

    /**
     * Assigned in onCreate before setupInsets and setupToolbar run, because both read it.
     */
    private lateinit var binding: ToolbarLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/CompareWithSimilarActivity onCreate")
        super.onCreate(savedInstanceState)

        InsetsUtils.enableEdgeToEdge(this)

        // Setting layout
        binding = ToolbarLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        (application as ZaimApplication).onScreenCreated()

        setupInsets()

        AnalyticsHelper.logProfileFromNotificationShow(getAnalytics())

        setupToolbar()

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, so replacing it again would rebuild it and lose its state.
        if (savedInstanceState == null) {
            showSettingsFragment()
        }
    }

    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val insetsData = InsetsUtils.getInsets(insets)
            // The system-bar insets pad the toolbar on the left, top and right, and its own bottom
            // padding stays as it is.
            binding.toolbar.setPadding(
                insetsData.left,
                insetsData.top,
                insetsData.right,
                binding.toolbar.paddingBottom,
            )
            // Returning the insets unchanged lets child views still receive them.
            insets
        }
    }

    private fun setupToolbar() {
        binding.toolbar.apply {
            setSupportActionBar(this)
            setNavigationIcon(IdIds.navigation_icon)
            setNavigationOnClickListener {
                finish()
            }
        }

        supportActionBar?.title = getString(ResourceIds2.compare_with_similar_title)
    }

    private fun showSettingsFragment() {
        // When the intent has no genre extra, the id is 0.
        val genreId = intent.getLongExtra(INTENT_EXTRA_GENRE_ID, 0)

        val fragment = ProfileSettingsFragment.newInstance(
            if (isEnteredFamily()) CompareWithSimilarHeaderPreference.Mode.ENTERED_FAMILY else CompareWithSimilarHeaderPreference.Mode.NOT_ENTERED_FAMILY,
            genreId,
        )
        supportFragmentManager.beginTransaction()
            .replace(ResourceIds.settings_container, fragment, "settings_fragment")
            .commit()
    }

    // A stored family id of 0 means the user has not joined a family.
    private fun isEnteredFamily(): Boolean {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing key reads as "0", so isEnteredFamily returns false; a stored "12" gives true.
        val familyId = sharedPreferences.getString("family_id", "0")
        return familyId?.toInt() != 0
    }

    companion object {
        private const val INTENT_EXTRA_GENRE_ID = "genre_id"

        /**
         * The key used here is the one showSettingsFragment reads, so the genre id reaches the
         * fragment.
         */
        fun createIntent(context: Context, genreId: Long): Intent {
            val intent = Intent(context, CompareWithSimilarActivity::class.java)
            intent.putExtra(INTENT_EXTRA_GENRE_ID, genreId)
            return intent
        }
    }

}

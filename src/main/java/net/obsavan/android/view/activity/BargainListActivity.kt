/*
 * Hosts the bargain list screen and receives store selections through
 * BargainListFragment.OnSelectStoreListener. onSelectStore tries to hand a matching bargain URL to
 * another app as a custom "tokubai" URI. It falls back to the in-app BargainActivity when the URL
 * does not match or when no app can handle the URI.
 */
package net.obsavan.android.view.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import util.PackageUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.view.fragment.BargainListFragment
import databinding.ActivityBargainListBinding
import resources.DrawableIds
import resources.StringIds

/**
 * 特売一覧Activity
 */
class BargainListActivity : BaseActivity(), BargainListFragment.OnSelectStoreListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/BargainListActivity onCreate")
        super.onCreate(savedInstanceState)

        // ViewBinding
        val binding = ActivityBargainListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        (application as ZaimApplication).initialize()

        setupToolbar(binding.bargainToolbar)
    }

    private fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(DrawableIds.ic_navigation)
        toolbar.setNavigationOnClickListener { navigateBack() }
        supportActionBar?.setTitle(StringIds.bargain_list_title)
    }

    private fun navigateBack() {
        finish()
    }

    private fun openBargain(url: String, title: String) {
        // newIntent takes the title before the url, the reverse of this method's parameter order.
        val intent = BargainActivity.newIntent(this@BargainListActivity, title, url)
        startActivity(intent)
    }

    override fun onSelectStore(url: String, title: String) {
        val uri = Uri.parse(url)

        try {
            // 特売ページのURLはtokubaiスキームで開き、起動できなければ詳細画面で開く
            if (PackageUtils.isAvailable(this) &&
                url.indexOf("https://cookpad.com/bargains/", 0) == 0 &&
                uri.pathSegments.size == 2
            ) {
                val path = uri.lastPathSegment
                val query = uri.query
                val builder = Uri.Builder()
                    .scheme("tokubai")
                    .authority("shops")
                    .appendPath(path)
                    .query(query)
                val scheme = builder.build()
                val intent = Intent(Intent.ACTION_VIEW, scheme).apply {
                    // FLAG_ACTIVITY_NEW_TASK starts the receiving app in its own task rather than
                    // on top of this one.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
            } else {
                openBargain(url, title)
            }
        } catch (e: ActivityNotFoundException) {
            openBargain(url, title)
        }
    }
}

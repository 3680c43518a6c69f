/*
 * Shows one bargain page in a web view fragment under a toolbar whose title comes from the
 * launching intent. Callers build that intent with newIntent, which stores the "title" and "url"
 * extras. onCreate reads "url" to create the fragment, and setupToolbar reads "title". The
 * fragment is added under the tag "web_view", and onBackPressed finds it by that tag so that Back
 * steps through web history before it closes the screen.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import fragment.WebViewFragment
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import databinding.ActivityBargainBinding
import resources.DrawableIds
import resources.IdIds

/**
 * 特売詳細Activity（WebView表示）
 */
class BargainActivity : BaseActivity() {
    companion object {
        /**
         * Intentを生成です。
         */
        fun newIntent(context: Context, title: String, url: String): Intent {
            return Intent(context, BargainActivity::class.java).apply {
                // The keys "title" and "url" must match the keys that onCreate and setupToolbar
                // read back.
                val args = Bundle()
                args.putString("title", title)
                args.putString("url", url)
                putExtras(args)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/BargainActivity onCreate")
        super.onCreate(savedInstanceState)

        // ViewBinding
        val binding = ActivityBargainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        (application as ZaimApplication).initialize()

        setupToolbar(binding.bargainToolbar)

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the one already added, and adding again would stack a second.
        if (savedInstanceState == null) {
            // getStringExtra returns null when the extra is absent, and that value goes to the
            // fragment as is.
            val url = intent.getStringExtra("url")

            supportFragmentManager.beginTransaction()
                .add(IdIds.bargain_fragment_container, WebViewFragment.newInstance(url), "web_view")
                .commit()
        }
    }

    private fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(DrawableIds.ic_navigation)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        val title = intent.getStringExtra("title")
        supportActionBar?.title = title
    }

    override fun onBackPressed() {
        // Looks up the tag "web_view" that the fragment is added with above.
        val fragment = supportFragmentManager.findFragmentByTag("web_view")
        // When the fragment is missing or has no page to return to, the default handling runs and
        // closes the activity.
        if (fragment is WebViewFragment && fragment.canGoBack()) {
            fragment.goBack()
        } else {
            super.onBackPressed()
        }
    }
}

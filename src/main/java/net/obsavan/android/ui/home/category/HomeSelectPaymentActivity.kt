/*
 * A picker screen: createIntent starts it, and the Compose screen reports the tapped category id.
 * That id is returned with RESULT_OK before the activity finishes, and parseResult reads it back
 * for the caller.
 */
package net.obsavan.android.ui.home.category

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.homeselect.HomeSelectPaymentScreen
import app.storage.InsetsUtils
import net.obsavan.android.activity.BaseActivity
import theme.AppTheme

/** Lets the user pick a payment category (or dining out, id 0) and returns its remote id. */
class HomeSelectPaymentActivity : BaseActivity() {

    companion object {
        private const val KEY_SHOW_DINING_OUT = "key_show_dining_out"
        private const val KEY_CATEGORY_ID = "key_category_id"

        fun createIntent(context: Context, showDiningOut: Boolean = false): Intent {
            return Intent(context, HomeSelectPaymentActivity::class.java)
                .putExtra(KEY_SHOW_DINING_OUT, showDiningOut)
        }

        /**
         * Returns -1 when the returned intent carries no category id.
         */
        fun parseResult(intent: Intent): Long {
            return intent.getLongExtra(KEY_CATEGORY_ID, -1L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.setup(this)
        setContent {
            AppTheme {
                // The result is set before finish() so the caller gets RESULT_OK with the id. The
                // first tap ends the screen.
                HomeSelectPaymentScreen(onCategoryClick = { categoryId ->
                    setResult(RESULT_OK, Intent().putExtra(KEY_CATEGORY_ID, categoryId))
                    finish()
                })
            }
        }
    }
}

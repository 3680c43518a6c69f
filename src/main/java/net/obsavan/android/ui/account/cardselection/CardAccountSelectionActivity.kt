package net.obsavan.android.ui.account.cardselection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import net.obsavan.android.activity.BaseActivity
import theme.AppTheme

/**
 * The host of CardAccountSelectionScreen: the user's cards to tick; "Next" returns the ticked
 * cards' remote ids as the result ("key_result_account_ids"), "Cancel" closes without one.
 */
class CardAccountSelectionActivity : BaseActivity() {

    companion object {
        /** selectedIds: the cards ticked when the screen opens. */
        fun createIntent(context: Context, selectedIds: LongArray = LongArray(0)): Intent =
            Intent(context, CardAccountSelectionActivity::class.java).putExtra(CardAccountSelectionViewModel.EXTRA_SELECTED_IDS, selectedIds)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                CardAccountSelectionScreen()
            }
        }
    }
}

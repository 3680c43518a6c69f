package accesstoken

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.theme.ZaimTheme
import net.obsavan.android.activity.BaseActivity

/**
 * Host of the debug menu's token screen: the stored OAuth token of the current account and the
 * button that revokes it.
 */
class AccessTokenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ZaimTheme {
                AccessTokenScreen(onBack = { finish() })
            }
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, AccessTokenActivity::class.java)
    }
}

/*
 * Lists the debug entries by name and runs the tapped entry's suspend action with this activity as
 * its context. The adapter is built from items in the same order, so a tapped position indexes
 * straight back into items. Actions run in lifecycleScope, so one still running is cancelled when
 * the activity is destroyed.
 */
package net.obsavan.android.debug

import accesstoken.AccessTokenActivity
import accesstoken.CompareWithSimilarDebugMenuItem
import accesstoken.LocalNotifyDebugItem
import accesstoken.NamedDebugMenuItem
import accesstoken.OnboardingDebugItem
import accesstoken.RandomInputMenuItem
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.activity.TestFcmActivity

/**
 * Host of the debug menu: lists the debug menu items by name and runs the one tapped with this
 * screen as its context.
 */
class DebugMenuActivity : BaseActivity() {

    /**
     * Built once per activity instance. The first two entries are inline named items that only
     * start a screen, and the rest are existing items and objects.
     */
    private val items: List<DebugMenuItem> = listOf(
        object : NamedDebugMenuItem("アクセストークン") {
            override suspend fun action(context: Context) {
                context.startActivity(AccessTokenActivity.createIntent(context))
            }
        },
        object : NamedDebugMenuItem("Push通知テスト") {
            override suspend fun action(context: Context) {
                context.startActivity(TestFcmActivity.createIntent(context))
            }
        },
        LocalNotifyDebugItem(),
        OnboardingDebugItem,
        CompareWithSimilarDebugMenuItem,
        RandomInputMenuItem(),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Debug"
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items.map { it.name })
        // position is the index into items because the adapter was made from items.map in order.
        list.setOnItemClickListener { _, _, position, _ ->
            lifecycleScope.launch { items[position].action(this@DebugMenuActivity) }
        }
        setContentView(list)
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, DebugMenuActivity::class.java)
    }
}

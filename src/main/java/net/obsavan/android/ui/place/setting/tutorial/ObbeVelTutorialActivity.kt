package net.obsavan.android.ui.place.setting.tutorial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.repository.provider.PlaceRepositoryFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity

/**
 * The place-setting tutorial the history list's third hint opens: it says what setting a category
 * on a place does and lists the user's places that have none yet (the place repository's
 * uncategorized places). Closing it answers RESULT_OK, so the list recounts its hints.
 */
class ObbeVelTutorialActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_setting_tutorial)
        requireViewById<TextView>(R.id.place_tutorial_close).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        val list = requireViewById<ListView>(R.id.place_tutorial_places)
        list.emptyView = requireViewById(R.id.place_tutorial_empty)
        val app = application as ZaimApplication
        lifecycleScope.launch {
            val places = withContext(Dispatchers.IO) {
                PlaceRepositoryFactory.getRepository(app, app.getUserId()).getUncategorizedPlaces(app.getUserId())
            }
            list.adapter = ArrayAdapter(
                this@ObbeVelTutorialActivity,
                android.R.layout.simple_list_item_1,
                places.map { it.name },
            )
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, ObbeVelTutorialActivity::class.java)
    }
}

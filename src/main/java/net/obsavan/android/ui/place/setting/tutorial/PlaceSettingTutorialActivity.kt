package net.obsavan.android.ui.place.setting.tutorial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import app.analytics.AnalyticsCompositionLocal
import app.analytics.FirebaseAnalyticsService
import app.place.setting.PlaceSettingTutorialScreen
import app.storage.InsetsUtils
import app.theme.ZaimTheme
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import net.obsavan.android.activity.BaseActivity

/**
 * The place-setting tutorial the history list's third hint opens: hosts [PlaceSettingTutorialScreen]
 * and its view model (the user's places without a category, each given one through the category
 * picker, then saved together).
 */
class PlaceSettingTutorialActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.setupEdgeToEdge(this)
        setContent {
            CompositionLocalProvider(AnalyticsCompositionLocal provides FirebaseAnalyticsService(Firebase.analytics)) {
                ZaimTheme {
                    PlaceSettingTutorialScreen()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, PlaceSettingTutorialActivity::class.java)
    }
}

/*
 * Wraps the Compose PlaceHolderItem in a View so it can sit in a View-based list. Content collects
 * the current user's theme setting flow, starting from "default", and draws the placeholder as a
 * full-width square inside ZaimTheme.
 */
package net.obsavan.android.view.adapter

import adapter.PlaceHolderItem
import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import app.repository.provider.SettingRepositoryHolder
import app.theme.ZaimTheme
import net.obsavan.android.ZaimApplication

class PlaceHolderItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Content passes this as the placeholder's onClick. It is held in mutableStateOf, so replacing
     * it recomposes the view.
     */
    var content: () -> Unit by mutableStateOf(value = {})

    @Composable
    override fun Content() {
        val settingRepository =
            SettingRepositoryHolder.getRepository(context = context)

        // The cast throws ClassCastException if the application class is not ZaimApplication.
        val applicationContext = context.applicationContext
                as ZaimApplication

        val themeSettingLive = settingRepository.getThemeSettingFlow(
            currentUserId = applicationContext.getUserId()
        ).collectAsState(initial = "default")

        ZaimTheme(themeSettingLive.value) {
            PlaceHolderItem(onClick = content, modifier = Modifier.fillMaxWidth().aspectRatio(1f))
        }
    }
}

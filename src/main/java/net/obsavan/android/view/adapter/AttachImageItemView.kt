/*
 * Hosts a Compose attach-image item inside a View hierarchy. Callers set url, remote and the two
 * actions; each is backed by mutableStateOf, so changing one recomposes Content. Content collects
 * the current user's theme setting and draws AttachImageItem as a full-width square inside
 * ZaimTheme.
 */
package net.obsavan.android.view.adapter

import adapter.AttachImageItem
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

class AttachImageItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * While this is null, Content returns at once and draws nothing.
     */
    var url by mutableStateOf<String?>(value = null)
    /**
     * Picks the callback that gets wired. True passes primaryAction as onClick, and false passes
     * secondaryAction as onSecondaryClick; the other callback becomes null.
     */
    var remote by mutableStateOf<Boolean>(value = true)
    var primaryAction: () -> Unit by mutableStateOf(value = {})
    var secondaryAction: () -> Unit by mutableStateOf(value = {})

    @Composable
    override fun Content() {
        val url = this.url ?: return
        val settingRepository =
            SettingRepositoryHolder.getRepository(context = context)

        val applicationContext = context.applicationContext
                as ZaimApplication

        // collectAsState starts from "default", so the first frame uses that theme until the flow
        // emits.
        val themeSettingLive = settingRepository.getThemeSettingFlow(
            currentUserId = applicationContext.getUserId()
        ).collectAsState(initial = "default")

        ZaimTheme(themeSettingLive.value) {
            AttachImageItem(
                imagePath = url,
                onClick = if (remote) primaryAction else null,
                onSecondaryClick = if (!remote) secondaryAction else null,
                modifier = Modifier.fillMaxWidth().aspectRatio(1f),
            )
        }
    }
}

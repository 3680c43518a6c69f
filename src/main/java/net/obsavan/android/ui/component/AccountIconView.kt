/*
 * Wraps the Compose AccountIcon in a classic Android View so view-based layouts can show it. Both
 * properties are Compose state read inside Content under ZaimTheme, so assigning either one
 * redraws the icon.
 */
package net.obsavan.android.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import app.theme.ZaimTheme
import ui.component.AccountIcon

class AccountIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbstractComposeView(context, attrs) {

    var iconUrl: String? by mutableStateOf(null)
    var iconColor: String? by mutableStateOf(null)

    @Composable
    override fun Content() {
        ZaimTheme {
            AccountIcon(
                iconUrl = iconUrl,
                name = iconColor
            )
        }
    }
}

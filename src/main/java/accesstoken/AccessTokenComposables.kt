/*
 * Stores fixed Compose content as lambda values, so each caller gets the same instance; the texts
 * are literal strings and the icon is loaded by resource id.
 */
package accesstoken

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * アクセストークン画面で使う Composable ラムダをまとめた Object
 */
object AccessTokenComposables {
    /** The object itself, under the name the screen reads it by. */
    val instance: AccessTokenComposables get() = this

    val tokenText: @Composable () -> Unit = @Composable {
        androidx.compose.material3.Text("トークン")
    }

    val tokenIcon: @Composable () -> Unit = @Composable {
        // A null content description marks the icon as decorative for accessibility services.
        androidx.compose.material3.Icon(
            painter = androidx.compose.ui.res.painterResource(
                app.res.AppResourceIds.tokenIcon
            ),
            contentDescription = null
        )
    }

    /**
     * The RowScope receiver means it can only be called inside row content.
     */
    val discardTokenButton: @Composable RowScope.() -> Unit = @Composable {
        androidx.compose.material3.Text("トークンを破棄する")
    }
}

/*
 * Defines the composable label, message and preview lambdas for the share-group color setting
 * screen once, as values of a singleton object. Each value is initialized once, so the getters
 * return the same lambda instance on every call instead of building a new one at each composition.
 */
package net.obsavan.android.ui.share.setting.mycolor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import extensions.toHexString
import color.meepleList
import net.obsavan.android.R
import app.theme.ColorPalette

object ComposableSingletons {
    /**
     * The RowScope receiver matches a Row-based content slot such as a Material button's content;
     * each label is looked up from string resources when composed, so it follows the current
     * locale.
     */
    private val notFoundButtonText: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.share_group_not_found_button))
    }
    private val wideNormalButtonText: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.my_color_setting_wide_button))
    }
    private val stdButtonText: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.my_color_setting_std_button))
    }
    private val notFoundMessage: @Composable () -> Unit = { Text("シェアグループ情報を取得できませんでした") }
    private val loadedPreview: @Composable () -> Unit = {
        ShareGroupMyColorSettingScreen(
            state = ShareGroupMyColorSettingUiState.Loaded(
                otherSelectColor = meepleList[1].toHexString(),
                selectColor = meepleList[0].toHexString(),
                isSaving = false
            )
        )
    }

    /**
     * Each getter only exposes its private value, so a caller can pass the lambda without reaching
     * the field directly.
     */
    fun getNotFoundButtonText() = notFoundButtonText
    fun getWideNormalButtonText() = wideNormalButtonText
    fun getStdButtonText() = stdButtonText
    fun getNotFoundMessage() = notFoundMessage
}

/*
 * Holds fixed Composable lambdas for the place-setting complete dialog: two button labels and a
 * message, each read from string resources when composed, plus a preview showing the dialog with
 * two empty callbacks.
 */
package app.place.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds

/**
 * Place設定完了ダイアログで使う Composable ラムダ
 */
object PlaceSettingCompleteDialogSingletons {
    /**
     * RowScope receiver matches a button's content slot.
     */
    val firstButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds.completeDialogFirstButton))
    }

    val secondButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds.completeDialogSecondButton))
    }

    /**
     * No receiver, unlike the button labels.
     */
    val messageText: @Composable () -> Unit = {
        Text(text = stringResource(ResourceIds.completeDialogMessage))
    }

    // 何もしないコールバックでのダイアログ表示
    val previewContent: @Composable () -> Unit = {
        PlaceSettingCompleteDialog.show(
            { },
            { }
        )
    }
}

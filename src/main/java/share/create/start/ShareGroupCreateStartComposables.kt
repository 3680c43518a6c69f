/*
 * Holds composable label lambdas for the share-group creation start screen as object fields. The
 * screen passes these same lambda instances to its two buttons on every composition, instead of
 * building new ones each time.
 */
package share.create.start

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * [ShareGroupCreateStartScreen] 関連の Composable をまとめたオブジェクト。
 */
internal object ShareGroupCreateStartComposables {
    private val screenLambda: @Composable () -> Unit = {
        ShareGroupCreateStartScreen()
    }

    val textStdButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(app.res.R.string.label_share_group_create_start_action))
    }

    val textWideButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(app.res.R.string.label_share_group_create_start_action_next))
    }
}

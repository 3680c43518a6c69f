/*
 * Holds composable lambdas: a button label read from a string resource, and private previews that
 * render HomeAssetManagementCourse with a null course and no-op callbacks, plus a column of
 * AssetRatioItem rows.
 */
package home.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.R

object HomeAssetManagementCourseSingletons {
    val buttonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.home_asset_management_course_button))
    }

    private val coursePreview: @Composable () -> Unit = {
        HomeAssetManagementCourse(
            course = null,
            onClick = {},
            onClose = {},
        )
    }

    private val labels: @Composable () -> Unit = {
        Column {
            // The three rows share 1000L and take 10, -10 and 0 as the second argument.
            AssetRatioItem("\u682a\u5f0f", 10, 1000L)
            AssetRatioItem("\u6295\u8cc7\u4fe1\u8a17", -10, 1000L)
            AssetRatioItem("\u305d\u306e\u4ed6", 0, 1000L)
        }
    }
}

/*
 * Keeps top bar composable content as object properties, so the same lambda instances are reused.
 * The menu icon feeds actionsLambda, which titleTextLambda hands to ZaimTopBar; backIconLambda and
 * emptyRowLambda are public.
 */
package ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import app.res.IdIds
import androidx.compose.ui.graphics.Color

/**
 * Composable lambdas held once so that they are not allocated again
 * on each recomposition.
 */
object AppTopBarSingletons {
    /**
     * Tinted black, with a "Back" description for accessibility.
     */
    val backIconLambda:     @Composable () -> Unit = {
        Icon(
            painter = painterResource(IdIds.backIcon),
            contentDescription = "Back",
            tint = Color.Black
        )
    }

    private val menuIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(IdIds.menuIcon),
            contentDescription = null,
            tint = Color.Black
        )
    }

    /**
     * actionsLambda is read when this lambda runs, not when the object is built, so declaring it
     * further down is fine.
     */
    private val titleTextLambda: @Composable () -> Unit = {
        ZaimTopBar(
            title = "Title",
            onBackIconClicked = { },
            actions = actionsLambda
        )
    }
    private val actionsLambda:   @Composable RowScope.() -> Unit = {
        IconButton(
            onClick = { },
            content = menuIconLambda
        )
    }
    /**
     * An empty actions slot for bars that show no trailing icons.
     */
    val emptyRowLambda:  @Composable RowScope.() -> Unit = {}
}

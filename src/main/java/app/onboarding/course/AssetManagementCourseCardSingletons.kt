package app.onboarding.course

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.theme.ThemeAccessor

// Label content of the start button on the asset management course card.
object AssetManagementCourseCardSingletons {

    /**
     * One shared lambda held by the object, so each composition reuses it. The RowScope receiver
     * matches the button's content slot.
     */
    val startCourseButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "コースを始める",
            style = ThemeAccessor.typography.button,
        )
    }
}

package app.onboarding.course

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.theme.ThemeAccessor

// Label content of the start button on the basic course card.
object BasicCourseCardSingletons {

    /**
     * Shared button label passed as TextStdButton content. The RowScope receiver is what the
     * button's content slot expects.
     */
    val startCourseButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "コースを始める",
            style = ThemeAccessor.typography.button,
        )
    }

    /**
     * Renders the public card with a no-op click handler, for previews.
     */
    private val previewContent: @Composable () -> Unit = {
        BasicCourseCard(onClick = {})
    }
}

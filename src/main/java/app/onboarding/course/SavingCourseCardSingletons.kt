package app.onboarding.course

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.theme.ThemeAccessor

// Label content of the start button on the saving course card.
object SavingCourseCardSingletons {

    /**
     * Used only for the filled button. The outline variant passes its label as plain text instead.
     */
    val startCourseButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "コースを始める",
            style = ThemeAccessor.typography.button,
        )
    }
}

package onboarding5

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.text.TextLayoutResult
import app.theme.ChartModel
import app.theme.ColorPalette
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.unstickComposeMainDispatcher
import theme.AppTheme

@RunWith(RobolectricTestRunner::class)
class QuestionnaireItemThemeTest {
    @get:Rule
    val compose = createComposeRule()

    @Before
    fun unstick() = unstickComposeMainDispatcher()

    private fun textColor(text: String): Color {
        val results = mutableListOf<TextLayoutResult>()
        compose.onNodeWithText(text).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(results)
        return results.single().layoutInput.style.color
    }

    @Test
    fun selectedAnswerShowsInTheThemeColourAndAnUnselectedOneInThePaletteColour() {
        compose.setContent {
            AppTheme("purple") {
                QuestionnaireItem(text = "Saving", selected = true, onClick = {})
                QuestionnaireItem(text = "Investing", selected = false, onClick = {})
            }
        }
        assertEquals(ChartModel.purplePrimary(), textColor("Saving"))
        assertEquals(ColorPalette.unselectedText, textColor("Investing"))
        // the default theme's accent differs, so the colour above came from the theme id
        assertNotEquals(ChartModel.defaultPrimary(), ChartModel.purplePrimary())
    }
}

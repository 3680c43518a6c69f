package app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.unstickComposeMainDispatcher

@RunWith(RobolectricTestRunner::class)
class ZaimThemeTest {
    @get:Rule
    val compose = createComposeRule()

    @Before
    fun unstick() = unstickComposeMainDispatcher()

    @Test
    fun eachThemeIdGivesItsColoursAndAnUnknownIdFallsBackToDefault() {
        val ids = listOf("purple", "lapislazuli", "nileblue", "no-such-theme")
        val seen = mutableMapOf<String, List<Color>>()
        compose.setContent {
            ids.forEach { id ->
                ZaimTheme(themeName = id) {
                    seen[id] = listOf(ZaimTheme.colors.primary, ZaimTheme.colors.accentDark, MaterialTheme.colors.primary)
                    assertEquals(id, ZaimTheme.theme)
                }
            }
        }
        compose.waitForIdle()
        assertEquals(listOf(ChartModel.purplePrimary(), ChartModel.purpleAccentDark(), ChartModel.purplePrimary()), seen["purple"])
        // lapislazuli reuses its primary as accentDark
        assertEquals(ChartModel.lapisLazuliPrimary(), seen["lapislazuli"]!![1])
        assertEquals(ChartModel.nileBluePrimary(), seen["nileblue"]!![0])
        assertEquals(ChartModel.defaultPrimary(), seen["no-such-theme"]!![0])
    }
}

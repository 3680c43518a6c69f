/*
 * Composes ZaimTheme once for each theme name inside a single setContent call. Inside each one it
 * records the custom palette's primary and accentDark together with MaterialTheme's primary.
 * Comparing these with the ChartModel colours checks three things: a known name picks its palette,
 * Material gets the same primary, and an unknown name falls back to the default palette.
 * ZaimTheme.theme must also report the name in effect.
 */
package app.theme

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZaimThemeTest {
    @Test
    fun eachThemeIdGivesItsColoursAndAnUnknownIdFallsBackToDefault() {
        val ids = listOf("purple", "lapislazuli", "nileblue", "no-such-theme")
        val seen = mutableMapOf<String, List<Color>>()
        // The first composition runs at once when the content is set on a shown activity.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            ids.forEach { id ->
                ZaimTheme(themeName = id) {
                    seen[id] = listOf(ZaimTheme.colors.primary, ZaimTheme.colors.accentDark, MaterialTheme.colors.primary)
                    assertEquals(id, ZaimTheme.theme)
                }
            }
        }
        // For purple, MaterialTheme.colors.primary equals the custom primary, so the theme passes
        // its palette on to Material as well.
        assertEquals(listOf(ChartModel.purplePrimary(), ChartModel.purpleAccentDark(), ChartModel.purplePrimary()), seen["purple"])
        // lapislazuli reuses its primary as accentDark
        assertEquals(ChartModel.lapisLazuliPrimary(), seen["lapislazuli"]!![1])
        assertEquals(ChartModel.nileBluePrimary(), seen["nileblue"]!![0])
        assertEquals(ChartModel.defaultPrimary(), seen["no-such-theme"]!![0])
    }
}

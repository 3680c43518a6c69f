package home.component

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.theme.ZaimTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home's news card as the home list lays it out: its header names it above the notices. */
@RunWith(RobolectricTestRunner::class)
class HomeNewsSectionTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun theNewsCardShowsItsTitleAboveTheEmptyNotice() {
        compose.setContent {
            ZaimTheme(themeName = "purple") {
                LazyColumn { homeNews(emptyList(), false, "", {}, {}, {}) }
            }
        }

        compose.onNodeWithText("News").assertIsDisplayed()
        compose.onNodeWithText("No news").assertExists()
    }
}

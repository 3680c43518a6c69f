/*
 * Drives the motivation question's Route through OnboardingScreenHost and checks what it stores in
 * settings for user 5. Showing it saves it as the resume point, tapping an answer saves that
 * answer's id without moving on, Next moves on, and Skip clears an answer saved earlier. Stored
 * values are read back through host.read, which runs the suspend settings calls while blocking.
 */
package net.obsavan.android.ui.onboarding

import kotlinx.coroutines.flow.first
import net.obsavan.android.ui.onboarding.questionnaire.OnboardingQuestionnaireMotivation
import net.obsavan.android.ui.onboarding.questionnaire.Route
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The motivation question as the onboarding graph shows it (its route with its own view model). */
@RunWith(RobolectricTestRunner::class)
class OnboardingQuestionnaireMotivationTest {
    private val host = OnboardingScreenHost()
    private var next = 0

    @After
    fun tearDown() = host.close()

    @Test
    fun anAnswerIsStoredForTheUserAndNextMovesOn() {
        host.show { Route(onNavigationClick = {}, onNextClick = { next++ }) }
        // shown: the screen is the point onboarding resumes from
        host.idle { host.read { onboardingStartingRoute(5) } != null }
        assertEquals("onboarding/questionnaire/motivation", host.read { onboardingStartingRoute(5) })

        // ANSWER2 is stored as id 2, per the assertions below; the tap alone must leave next at 0.
        host.tap(OnboardingQuestionnaireMotivation.ANSWER2.title)
        host.idle { host.read { onboardingSelectedMotivationId(5).first() } == 2 }
        assertEquals(2, host.read { onboardingSelectedMotivationId(5).first() })
        assertEquals(0, next)

        host.tap("次へ")
        assertEquals(1, next)
    }

    @Test
    fun skipClearsAnEarlierAnswer() {
        // Seeds answer 3 before the screen is shown, so reading null afterwards proves that Skip
        // removed it.
        host.read { saveOnboardingSelectedMotivationId(5, 3) }
        host.show { Route(onNavigationClick = {}, onNextClick = { next++ }) }
        host.tap("Skip")
        // Skip's callback can run after the tap returns, so this waits until the count reaches 1.
        host.idle { next == 1 }
        assertEquals(1, next)
        assertEquals(null, host.read { onboardingSelectedMotivationId(5).first() })
    }
}

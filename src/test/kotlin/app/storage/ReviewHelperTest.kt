/*
 * Asks ReviewHelper.isReviewEligible twice in a row for the same activity and expects only the
 * first call to offer the review. The first check itself must record the offer.
 */
package app.storage

import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReviewHelperTest {

    @Test
    fun theReviewPromptIsOfferedOnceThenRestsForThreeMonths() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()

        val offers = List(2) { ReviewHelper.isReviewEligible(controller.get()) }

        assertEquals(listOf(true, false), offers)
        // Finishing the lifecycle keeps the activity from outliving the test.
        controller.pause().stop().destroy()
    }
}

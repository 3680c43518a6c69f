package net.obsavan.android.ui.onboarding

import app.onboarding.receipt.OnboardingReceiptTutorialStartingRoute
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The receipt tutorial's start page (the receipt choice leads here): ready opens the receipt reader, not now goes home. */
@RunWith(RobolectricTestRunner::class)
class OnboardingReceiptTutorialStartingTest {
    private val host = OnboardingScreenHost()
    private val opened = mutableListOf<String>()

    @After
    fun tearDown() = host.close()

    @Test
    fun readyOpensTheReceiptReaderAndNotNowGoesHome() {
        host.show { OnboardingReceiptTutorialStartingRoute(navigateToReceiptAnalyze = { opened += "receipt" }, navigateToHome = { opened += "home" }) }
        host.tap("レシートを用意した")
        host.tap("今はしない")
        assertEquals(listOf("receipt", "home"), opened)
    }
}

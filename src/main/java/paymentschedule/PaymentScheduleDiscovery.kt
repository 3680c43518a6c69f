package paymentschedule

import androidx.compose.runtime.Composable

/**
 * The payment schedule screen as the content its activity hands to the theme: the screen with its
 * own view model.
 */
object PaymentScheduleDiscovery {
    private val screen: @Composable () -> Unit = { PaymentScheduleScreen() }

    fun content(): @Composable () -> Unit = screen
}

/*
 * Turns each MoneyTrendEvent from the view model into a UI side effect. Depending on the event, it
 * sets one of the MutableState flags the screen reads to show a dialog, launches the payment
 * selection activity through one of two result launchers, finishes the activity, or shows a
 * snackbar. handleEvent suspends while a snackbar is shown, so it must be called from a coroutine,
 * such as the screen's event collector.
 */
package app.homesetting.trend

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.MutableState
import app.res.ResourceIds2
import net.obsavan.android.ui.home.category.HomeSelectPaymentActivity

class HomeTrendSettingEffectHandler(
    private val activity: Activity,
    private val paymentLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val monthlyLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val monthlyPickerVisible: MutableState<Boolean>,
    private val paydayPickerVisible: MutableState<Boolean>,
    private val hintVisible: MutableState<Boolean>,
    private val scaffoldState: ScaffoldState
) {
    suspend fun handleEvent(event: MoneyTrendEvent) {
        when (event) {
            // ShowPaydayPicker raises monthlyPickerVisible and ShowDatePicker raises
            // paydayPickerVisible; the screen decides what each of those dialogs lists.
            MoneyTrendEvent.ShowPaydayPicker -> {
                monthlyPickerVisible.value = true
            }
            MoneyTrendEvent.ShowDatePicker -> {
                paydayPickerVisible.value = true
            }
            MoneyTrendEvent.ShowCategoryPicker -> {
                // Both launchers start the same activity. The second passes true, and each result
                // goes to its own callback registered in the screen.
                paymentLauncher.launch(HomeSelectPaymentActivity.createIntent(activity))
            }
            MoneyTrendEvent.ShowPaymentCountPicker -> {
                monthlyLauncher.launch(HomeSelectPaymentActivity.createIntent(activity, true))
            }
            MoneyTrendEvent.Close -> {
                activity.finish()
            }
            MoneyTrendEvent.Saved -> {
                // RESULT_OK tells the caller the settings were completed, unlike Close, which
                // finishes without setting a result.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            is MoneyTrendEvent.SaveFailed -> {
                // showSnackbar suspends until the snackbar leaves, so the collector that called
                // handleEvent takes no further event meanwhile.
                scaffoldState.snackbarHostState.showSnackbar(activity.getString(ResourceIds2.trend_setting_snackbar))
            }
            MoneyTrendEvent.ConfirmSave -> {
                hintVisible.value = true
            }
        }
    }
}

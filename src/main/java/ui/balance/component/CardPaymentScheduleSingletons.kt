/*
 * Holds one shared composable lambda that draws the show-more label for the card payment schedule
 * list.
 */
package ui.balance.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2

internal object CardPaymentScheduleSingletons {
   val rowButtonContent : @Composable RowScope.() -> Unit = {
       Text(text = stringResource(ResourceIds2.cardPaymentScheduleShowMore))
    }
}

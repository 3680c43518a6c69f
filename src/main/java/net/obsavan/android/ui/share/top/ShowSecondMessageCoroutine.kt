/*
 * Resolves share_top_second_message through context on each call and shows it in a snackbar,
 * suspending until it is dismissed or actioned.
 */
package net.obsavan.android.ui.share.top

import android.content.Context
import app.res.ResourceIds2
import androidx.compose.material3.SnackbarHostState

suspend fun showSecondMessage(
    messageDisplayer: SnackbarHostState,
    context: Context
) {
    messageDisplayer.showSnackbar(context.getString(ResourceIds2.share_top_second_message))
}

/*
 * Shows a fixed wishlist registration success message in the given scaffold's snackbar when
 * invoked from a coroutine.
 */
package app.input.viewmodel

import android.content.Context
import androidx.compose.material.ScaffoldState
import app.res.ResourceIds2

internal class ShowMessageAction(
    private val snackbarHostState: ScaffoldState,
    private val context: Context
) {
    /**
     * Suspends until the snackbar is dismissed or times out.
     */
    suspend operator fun invoke() {
        snackbarHostState
            .snackbarHostState
            .showSnackbar(context.getString(ResourceIds2.wishlist_register_success_msg))
    }
}

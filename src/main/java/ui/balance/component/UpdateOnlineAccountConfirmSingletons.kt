/*
 * Holds three fixed composable lambdas that each render one string resource as text, for use as a
 * dialog's confirm button, cancel button and body.
 */
package ui.balance.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.ResourceIds2

/**
 * Each lambda is created once and reused, so callers pass the same instance on every
 * recomposition.
 */
internal object UpdateOnlineAccountConfirmSingletons {
    val confirmButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = ResourceIds2.pg_pre_session_form_btnconfirm_lbl))
    }
    val cancelButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = ResourceIds2.btn_cancel))
    }
    val textLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(id = ResourceIds2.do_update_online_account),
        )
    }
}

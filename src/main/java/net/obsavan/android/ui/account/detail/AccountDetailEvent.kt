package net.obsavan.android.ui.account.detail

import androidx.annotation.StringRes
import net.obsavan.android.data.model.OnlineAccountProxyModel.ProxyModel

/** One-shot things the account detail screen does for its view model. */
sealed interface AccountDetailEvent {
    /** Updating online accounts is for premium users (or their trial). */
    data object UpdateDisabled : AccountDetailEvent

    data class ShowMessage(@StringRes val messageResId: Int) : AccountDetailEvent

    /** The bank asks for the user's own login: its proxy page is opened. */
    data class OpenProxy(val proxy: ProxyModel) : AccountDetailEvent
}

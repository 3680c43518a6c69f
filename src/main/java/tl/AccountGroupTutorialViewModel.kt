/*
 * Loads the active balance accounts, turns each one into an ImageStyle display item and publishes
 * the list through LiveData. When an account is selected, that account is moved to the front of
 * the list.
 */
package tl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.storage.UiUtils
import kotlinx.coroutines.launch
import onboarding.course.model.ImageStyle
import app.balance.AccountBalanceSelector

class AccountGroupTutorialViewModel(
    private val getAllActiveAccounts: AccountBalanceSelector
) : ViewModel() {

    private val accountsData = MutableLiveData<List<ImageStyle>>()
    val accounts: LiveData<List<ImageStyle>> = accountsData

    /**
     * Only values above zero count as a selection. With 0, the accounts are published in the order
     * they were loaded.
     */
    var selectedAccountId: Long = 0L

    fun loadAccounts() {
        viewModelScope.launch {
            val accountsList = ArrayList<ImageStyle>()
            try {
                for (account in getAllActiveAccounts.loadBalanceAccounts()) {
                    val imageStyle = ImageStyle()
                    imageStyle.remoteId = account.remoteId
                    imageStyle.iconUrl = account.iconUrl
                    imageStyle.tintMode = UiUtils.getTintMode(account.iconUrl)
                    imageStyle.color = UiUtils.toColorInt(account.color)
                    imageStyle.name = account.name
                    accountsList.add(imageStyle)
                }

                // Move the selected account to the top of the list
                if (selectedAccountId > 0) {
                    // An account that matches is inserted at index 0 and all others are appended.
                    // For example, accounts 1, 2, 3 with 2 selected become 2, 1, 3. If several
                    // accounts match, the last match ends up first.
                    val sortedAccounts = ArrayList<ImageStyle>()
                    accountsList.forEach {
                        if (it.remoteId == selectedAccountId) {
                            sortedAccounts.add(0, it)
                        } else {
                            sortedAccounts.add(it)
                        }
                    }

                    // setValue is allowed here because viewModelScope runs on the main dispatcher.
                    accountsData.setValue(sortedAccounts)
                } else {
                    accountsData.setValue(accountsList)
                }
            } catch (e: Exception) {
                // If any failure happens while loading or mapping, the exception is recorded and
                // the LiveData is left untouched, so observers keep the previous list.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

}

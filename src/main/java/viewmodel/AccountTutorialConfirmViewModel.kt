package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import adapter.AccountConfirmAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.AccountTutorialModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import result.Resource

/**
 * The account tutorial's second step: the accounts ticked in the first step, of which the user
 * picks one to connect first; the signed-in user (whose mail may still need verifying) and the
 * resending of the verification mail.
 */
class AccountTutorialConfirmViewModel(
    private val settingRepository: SettingRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    private val accountItems = MutableLiveData<List<AccountConfirmAdapter.Item>>()
    private val userState = MutableLiveData<Resource<UserModel>>()
    private val mailVerificationState = MutableLiveData<Resource<Boolean>>()

    fun accountItems(): LiveData<List<AccountConfirmAdapter.Item>> = accountItems

    fun userState(): LiveData<Resource<UserModel>> = userState

    /** Success(true) once the verification mail is sent again: the mail verification screen opens. */
    fun mailVerificationState(): LiveData<Resource<Boolean>> = mailVerificationState

    fun currentAccountItems(): List<AccountConfirmAdapter.Item> = accountItems.value.orEmpty()

    /** The accounts ticked in the first step, none picked yet. */
    fun load() {
        viewModelScope.launch {
            val accounts = settingRepository.getAccountTutorialSelectedAccount().orEmpty()
            accountItems.value = accounts.map { AccountConfirmAdapter.Item(it, false) }
        }
    }

    /** Reads the signed-in user again. */
    fun refresh() {
        userState.value = Resource.Loading
        viewModelScope.launch {
            userState.value = try {
                Resource.Success(withContext(Dispatchers.IO) { userRepository.findCurrentUserSync() })
            } catch (e: Exception) {
                Resource.Error(e)
            }
        }
    }

    fun updateAccountItems(items: List<AccountConfirmAdapter.Item>) {
        accountItems.value = items
    }

    /** Keeps the account picked to connect first. */
    fun selectAccount(account: AccountTutorialModel.Account) {
        viewModelScope.launch { settingRepository.saveAccountTutorialConfirmAccount(account) }
    }

    fun resendVerificationMail() {
        mailVerificationState.value = Resource.Loading
        viewModelScope.launch {
            mailVerificationState.value = try {
                userRepository.resendVerificationMail().await()
                Resource.Success(true)
            } catch (e: Exception) {
                Resource.Error(e)
            }
        }
    }
}

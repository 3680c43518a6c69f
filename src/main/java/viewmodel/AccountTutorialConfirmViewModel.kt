package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import adapter.AccountConfirmAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.AccountTutorialModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import result.Resource

/**
 * The account tutorial's second step: the accounts ticked on the first, of which the user picks the
 * one to connect first; the user (whose mail may need verifying first) and the resending of the
 * verification mail.
 */
class AccountTutorialConfirmViewModel(
    private val settingRepository: SettingRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    private val accountItemsData = MutableLiveData<List<AccountConfirmAdapter.Item>>()
    private val userData = MutableLiveData<Resource<UserModel>>()
    private val mailVerificationData = MutableLiveData<Resource<Boolean>>()
    private val disposables = CompositeDisposable()
    private var currentItems: List<AccountConfirmAdapter.Item> = emptyList()

    fun accountItems(): LiveData<List<AccountConfirmAdapter.Item>> = accountItemsData

    fun userState(): LiveData<Resource<UserModel>> = userData

    /** Success(true) once the verification mail was sent again (the verification screen is next). */
    fun mailVerificationState(): LiveData<Resource<Boolean>> = mailVerificationData

    fun currentAccountItems(): List<AccountConfirmAdapter.Item> = currentItems

    /** The accounts kept on the first step, none picked yet. */
    fun load() {
        viewModelScope.launch {
            val accounts = settingRepository.getAccountTutorialSelectedAccount().orEmpty()
            currentItems = accounts.map { AccountConfirmAdapter.Item(it, false) }
            accountItemsData.value = currentItems
        }
    }

    /** Reads the user again (its mail may have been verified meanwhile). */
    fun refresh() {
        userData.value = Resource.Loading
        viewModelScope.launch {
            userData.value = try {
                Resource.Success(withContext(Dispatchers.IO) { userRepository.findCurrentUserSync() })
            } catch (e: Exception) {
                Resource.Error(e)
            }
        }
    }

    fun updateAccountItems(items: List<AccountConfirmAdapter.Item>) {
        currentItems = items
    }

    /** Keeps the account picked to connect first. */
    fun selectAccount(account: AccountTutorialModel.Account) {
        viewModelScope.launch {
            settingRepository.saveAccountTutorialConfirmAccount(account)
        }
    }

    fun resendVerificationMail() {
        mailVerificationData.value = Resource.Loading
        disposables.add(
            userRepository.resendVerificationMail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { mailVerificationData.value = Resource.Success(true) },
                    { mailVerificationData.value = Resource.Error(it) },
                )
        )
    }

    override fun onCleared() {
        disposables.clear()
    }
}

/*
 * Collects the user's asset total with the account and security lists behind it, plus premium
 * status and whether a birth date is stored. loadTotals repeats CalculatorViewModel.load's
 * summation: non-card accounts, visible balances only, and every security. It publishes all three
 * values as one Triple, so the StateFlow stays null until the first load completes. courseFlow is
 * obtained once, at construction.
 */
package app.review

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.SecurityRepository

class CourseAccountViewModel(
    context: Context,
    private val securityRepository: SecurityRepository,
    private val accountRepository: AccountRepository,
    courseRepository: CourseRepository
) : AndroidViewModel(
    context as Application
) {
    private val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(getApplication())
    /**
     * Holds the total, the non-card accounts including those with hidden balances, and the
     * securities.
     */
    private val _state = MutableStateFlow<Triple<Long, List<AccountModel>, List<SecurityModel>>?>(
        null
    )

    val courseFlow = courseRepository.add("asset_management")
    val state: StateFlow<Triple<Long, List<AccountModel>, List<SecurityModel>>?> = _state

    /**
     * Looks up the current user synchronously on the calling thread.
     */
    fun isPremium(): Boolean =
        app.repository.provider.UserRepositoryProvider.getUserRepository(getApplication()).findCurrentUserSync().isPremium

    // "0000-00-00" marks an unset birth date
    fun hasBirthDate(): Boolean {
        return preferences.getString("birth_date", "0000-00-00") != "0000-00-00"
    }

    fun loadTotals() {
        viewModelScope.launch {
            var total = 0L
            val accountList = ArrayList<AccountModel>()
            for (it in accountRepository.getAllItemAndBalanceExcludeShopping(10)) {
                if (it.accountGroup != "card") {
                    accountList.add(it)
                }
            }

            for (it in accountList) {
                if (!it.isInvisibleBalance) {
                    total += it.balance.toLong()
                }
            }
            // A null result from findAll becomes an empty list, so it adds nothing and is
            // published as empty.
            val securityList = securityRepository.findAll().orEmpty()
            for (it in securityList) {
                total += it.value
            }
            _state.value = Triple(total, accountList, securityList)
        }
    }

    companion object
}

/*
 * Fetches one point account for display and hides accounts, reporting fetch results through
 * AuthResult LiveData. fetchPointDetail first emits Idle, then Success or Failure. It then syncs
 * that account to local storage whatever the fetch outcome, and only logs sync errors. hidePoint
 * runs on the IO dispatcher, awaits the hide call, then refreshes balances and publishes nothing.
 */
package app.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.PointAccountRepository
import net.obsavan.android.data.repository.PointBalanceRepository
import retrofit2.HttpException
import kotlinx.coroutines.rx2.await

class PointDetailViewModel(
    private val pointAccountRepository: PointAccountRepository,
    private val pointBalanceRepository: PointBalanceRepository,
) : ViewModel() {
    private val mutablePointDetailLiveData = MutableLiveData<AuthResult>()
    val pointDetailLiveData: LiveData<AuthResult> = mutablePointDetailLiveData

    fun fetchPointDetail(id: Long) {
        viewModelScope.launch {
            mutablePointDetailLiveData.value = AuthResult.Idle
            try {
                pointAccountRepository.fetchPointAccount(id).let {
                    mutablePointDetailLiveData.value = AuthResult.Success(it)
                }
            } catch (e: HttpException) {
                // HTTP errors keep the status code and error body and are flagged true. Any other
                // exception becomes a Failure flagged false, with no code or body.
                mutablePointDetailLiveData.value = AuthResult.Failure(true, e.code(), e.response()?.errorBody())
            } catch (e: Exception) {
                mutablePointDetailLiveData.value = AuthResult.Failure(false, null, null)
            }
            try {
                pointAccountRepository.syncRemoteToLocal(id)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log("D/PointDetailViewModel fetchPointDetail")
            }
        }
    }

    fun hidePoint(id: Long) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    pointAccountRepository.hide(id).await()
                    // Balances resync only after the hide completes. A failure in either step is
                    // logged to Crashlytics and swallowed.
                    pointBalanceRepository.syncRemoteToLocal()
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().log("D/PointDetailViewModel hidePoint")
                }
            }
        }
    }
}

/*
 * Backs a money/category screen by loading the currency, a category and per-genre totals from
 * repositories, and by starting a sync. Each operation runs inside launchExclusive with a distinct
 * number and returns that call's nullable Job. Results go into private MutableLiveData fields
 * through postValue and are exposed only as read-only LiveData getters.
 */
package app.receipt

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.preferences.DateUtils
import kotlinx.coroutines.Job
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.viewmodel.ZaimViewModel

class MoneyViewModel(private val userRepository: UserRepository, private val categoryRepository: CategoryRepository, private val genreRepository: GenreRepository, private val moneyRepository: MoneyRepository, private val storageSettingRepository: StorageSettingRepository, private val syncHelper: SyncHelper) : ZaimViewModel() {

    private val _currencyLiveData = MutableLiveData<String>()
    private val _moneyLiveData = MutableLiveData<CategoryModel>()
    private val _genreListLiveData = MutableLiveData<List<GenreModel>>()

    /**
     * The flags overwrite whatever the caller put in the bundle under these keys. The caller's
     * Bundle object itself is modified.
     */
    fun startSync(bundle: Bundle = Bundle()): Job? {
        return launchExclusive(1000) {
            bundle.putBoolean("force", true)
            bundle.putBoolean("down_load_only", false)
            syncHelper.performSync(bundle, null)
        }
    }

    // ── LOAD CURRENCY ────────────────────────────────────────────────────────────
    fun refreshCurrency(): Job? {
        return launchExclusive(2000) {
            val code = storageSettingRepository.getUsingCurrencyCode()
            // The block runs on the IO dispatcher, so the value is posted to the main thread.
            _currencyLiveData.postValue(code)
        }
    }

    val moneyLiveData: LiveData<CategoryModel> get() = _moneyLiveData

    val currencyLiveData: LiveData<String> get() = _currencyLiveData

    val genreListLiveData: LiveData<List<GenreModel>> get() = _genreListLiveData

    /**
     * The user lookup is synchronous and runs on whatever thread reads this property.
     */
    val isPremiumUser: Boolean get() {
        val user = userRepository.findCurrentUserSync()
        return user.isPremium
    }

    fun hasFullAccess(accessStatus: ZaimViewModel.AccessStatus): Boolean {
        // Only an accessCode of exactly 1000 counts as full access; any other code gives false.
        return accessStatus.accessCode == 1000
    }

    fun loadMoney(remoteId: Long): Job? {
        return launchExclusive(17300) {
            // The model returned by findByRemoteIdSync is posted as is.
            _moneyLiveData.postValue(categoryRepository.findByRemoteIdSync(remoteId))
        }
    }

    // ── LOAD GENRE TOTALS ────────────────────────────────────────────────────────
    fun loadGenreTotals(categoryId: Long, period: String, startDate: String, endDate: String): Job? {
        return launchExclusive(17301) {
            // The repository result is copied into a new mutable list so that a placeholder can be
            // added.
            val genreList: MutableList<GenreModel> = ArrayList()
            genreList.addAll(genreRepository.findByCategoryIdSync(categoryId))
            // A category with no genres still yields one placeholder item, so observers receive a
            // non-empty list.
            if (genreList.isEmpty()) {
                genreList.add(GenreModel.createEmptyGenre())
            }
            // Period type for the totals query; "year" and anything else use 0
            val mode: Int = when (period) {
                "week" -> 6
                "month" -> 3
                else -> 0
            }
            val startDateMillis = DateUtils.parseDate(startDate)
            val endDateMillis = DateUtils.parseDate(endDate)
            for (genre in genreList) {
                // The placeholder is skipped. Each real genre has its totals written straight onto
                // the model object in the list.
                if (!genre.isEmptyItem()) {
                    genre.temporalPaid = moneyRepository.getTotalAmountByGenreId(genre.remoteId, startDateMillis, endDateMillis, mode)
                }
            }
            // The list is posted once, after every total is filled, so observers never see a
            // partly computed list.
            _genreListLiveData.postValue(genreList)
        }
    }
}

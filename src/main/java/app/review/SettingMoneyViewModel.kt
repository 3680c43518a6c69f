/*
 * Adapts two repository calls for a settings screen: one reads a period summary and the other
 * updates a setting.
 */
package app.review

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.DiscoveryModel
import net.obsavan.android.data.model.endTimestampMillis
import net.obsavan.android.data.model.startTimestampMillis
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.SettingRepository

class SettingMoneyViewModel(
    private val settingRepository: SettingRepository, private val moneyRepository: MoneyRepository
) : ViewModel() {

    /**
     * Each call builds a fresh LiveData from the name, comment and start and end millis of the
     * model, plus the fixed "payment" argument.
     */
    fun loadPeriodSummary(discoveryModel: DiscoveryModel) = moneyRepository.getPeriodSummaryByNameAndDateRange(
        discoveryModel.name, discoveryModel.comment, discoveryModel.startTimestampMillis, discoveryModel.endTimestampMillis, "payment"
    ).asLiveData()

    /**
     * Returns the launched Job, so callers can cancel or join it.
     */
    fun refresh() = viewModelScope.launch {
        settingRepository.setClosedDiscoveryLimitDescriptionViewHolder()
    }
}

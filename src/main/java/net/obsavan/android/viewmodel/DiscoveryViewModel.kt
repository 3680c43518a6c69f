/*
 * Exposes discovery data to the UI as LiveData: a repository fetch result, a list of discovery
 * models that the UI sets and reads back, and a one-shot state that combines that list with the
 * user's premium flag and a saved setting flag.
 */
package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import auth.AuthResult
import net.obsavan.android.data.model.DiscoveryModel
import net.obsavan.android.data.repository.DiscoveryRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository

class DiscoveryViewModel(
        private val userRepository: UserRepository,
        private val settingRepository: SettingRepository,
        private val discoveryRepository: DiscoveryRepository

) : ZaimViewModel() {

    private val discoveryModels = MutableLiveData<List<DiscoveryModel>>()

    /**
     * Each read calls fetch again and wraps the result in a new LiveData, so two reads start two
     * separate fetches.
     */
    val fetchDiscoveries: LiveData<AuthResult>
        get() = discoveryRepository.fetch().asLiveData()


    fun observeDiscoveryState(): LiveData<Triple<List<DiscoveryModel>, Boolean, Boolean>> {
        // combine waits until all three sources have emitted, so nothing comes out until
        // setDiscoveryModels has run; take(1) keeps only the first triple, and a null current user
        // counts as not premium.
        val discoveryState = settingRepository.hasClosedDiscoveryLimitDescriptionViewHolder()
                .combine(userRepository.findCurrentUser()) { flag1, flag2 ->
                    flag1 to flag2
                }.combine(getDiscoveryModels().asFlow()) { obj, flag ->
                    Triple(obj.first, obj.second, flag)
                }.take(1)
        // Emits (discovery models, is premium user, has closed the limit description)
        return flow {
            discoveryState.collect {
                val isPremium = it.second?.isPremium == true
                emit(Triple(it.third, isPremium, it.first))
            }
        }.asLiveData()
    }

    fun getDiscoveryModels(): LiveData<List<DiscoveryModel>> {
        return discoveryModels
    }

    fun setDiscoveryModels(discoveryModels: List<DiscoveryModel>) {
        this.discoveryModels.value = discoveryModels
    }
}

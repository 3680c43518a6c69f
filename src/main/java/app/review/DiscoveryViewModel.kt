/*
 * Forwards discovery deletion and sort-order submission to the repository, turning each returned
 * flow into LiveData for the caller to observe.
 */
package app.review

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import net.obsavan.android.data.repository.DiscoveryRepository

class DiscoveryViewModel(
    private val discoveryRepository: DiscoveryRepository
) : ViewModel() {

    fun deleteDiscovery(id: Long) = discoveryRepository.delete(id).asLiveData()
    fun sendSortOrder(sortMap: Map<String, Int>) = discoveryRepository.sendSortOrder(sortMap).asLiveData()

}

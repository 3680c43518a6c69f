package premium

import dj.await

import kotlinx.coroutines.coroutineScope

import net.obsavan.android.data.model.TrialInfoModel
import net.obsavan.android.data.repository.PremiumRepository
import net.obsavan.android.data.repository.StatusRepository

import wi.Dispatchers
import wi.async

class TrialInfoLoader(
    private val premiumRepository: PremiumRepository,
    private val statusRepository: StatusRepository
) {
    /**
     * Combines Google trial eligibility with the app's own trial length from the status response.
     */
    suspend fun loadTrialInfo(): TrialInfoModel {
        // Each fetch runs on Dispatchers.b() rather than the caller's dispatcher.
        val googleCanTrial = coroutineScope {
            async(Dispatchers.b()) {
                premiumRepository.fetchCanGoogleTrial().await()
            }
        }

        val appTrialDays = coroutineScope {
            async(Dispatchers.b()) {
                statusRepository.status()
                    .await()
                    .appTrialDays
            }
        }

        // Awaiting here rethrows a failure from either fetch, so no partial TrialInfoModel is
        // built.
        return TrialInfoModel(
            googleCanTrial.await(),
            appTrialDays.await()
        )
    }
}

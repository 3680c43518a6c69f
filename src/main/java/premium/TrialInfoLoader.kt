/*
 * Loads trial eligibility, meaning whether a Google trial is allowed from the premium repository
 * and the app trial days from the status, each awaited on Dispatchers.IO and combined into one
 * TrialInfoModel.
 */
package premium

import kotlinx.coroutines.rx2.await

import kotlinx.coroutines.coroutineScope

import net.obsavan.android.data.model.TrialInfoModel
import net.obsavan.android.data.repository.PremiumRepository
import net.obsavan.android.data.repository.StatusRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class TrialInfoLoader(
    private val premiumRepository: PremiumRepository,
    private val statusRepository: StatusRepository
) {
    suspend fun loadTrialInfo(): TrialInfoModel {
        // Each fetch runs on Dispatchers.IO rather than the caller's dispatcher.
        val googleCanTrial = coroutineScope {
            async(Dispatchers.IO) {
                premiumRepository.fetchCanGoogleTrial().await()
            }
        }

        // The scope above returns only once its async child completes, so this fetch begins after
        // the Google check finishes.
        val appTrialDays = coroutineScope {
            async(Dispatchers.IO) {
                statusRepository.status()
                    .await()
                    .appTrialDays
            }
        }

        return TrialInfoModel(
            googleCanTrial.await(),
            appTrialDays.await()
        )
    }
}

/*
 * Builds a user's premium status from their stored record: the premium flag, plus whether
 * TrialPeriod reports an active trial.
 */
package premium

import alert.TrialPeriod

import net.obsavan.android.data.model.PremiumStatusModel
import net.obsavan.android.data.repository.UserRepository

class PremiumStatusResolver(
    private val userRepository: UserRepository
) {
    fun getPremiumStatus(userId: Int): PremiumStatusModel {
        // An unknown remote id yields PremiumStatusModel.DEFAULT.
        val user = userRepository.findByRemoteIdSync(userId)
            ?: return PremiumStatusModel.DEFAULT
        return PremiumStatusModel(
            user.isPremium,
            TrialPeriod.isTrialActive(user),
        )
    }
}

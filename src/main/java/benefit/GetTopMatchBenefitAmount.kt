package benefit

import net.obsavan.android.data.model.BenefitModel
import net.obsavan.android.data.repository.BenefitRepository

/**
 * The amount of the city's benefit that best matches the signed-in user's profile (highest match
 * rate, then the ranking's sort order), as the benefit list shows it. Throws when the city has no
 * benefit for the profile.
 */
class GetTopMatchBenefitAmount(
    private val benefitPersonalIdResolver: BenefitPersonalIdResolver,
    private val benefitRepository: BenefitRepository,
) {

    suspend operator fun invoke(cityId: String): String {
        val personalId = benefitPersonalIdResolver.resolveBenefitId()
        val top = benefitRepository.getBenefits(personalId, cityId)
            .sortedWith(compareByDescending<BenefitModel> { it.matchRate }.thenBy { it.sort })
            .first()
        return top.benefitAmount ?: top.amount
    }
}

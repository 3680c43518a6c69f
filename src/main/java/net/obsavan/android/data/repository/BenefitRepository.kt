/*
 * Fetches BenefitModel entries for a BenefitPersonalId and a city id string through one suspend
 * call.
 */
package net.obsavan.android.data.repository

import net.obsavan.android.data.model.BenefitModel
import net.obsavan.android.data.model.BenefitPersonalId

interface BenefitRepository {

    suspend fun getBenefits(
        id: BenefitPersonalId,
        cityId: String
    ): List<BenefitModel>
}

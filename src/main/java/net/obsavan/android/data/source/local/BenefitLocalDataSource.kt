/*
 * Declares the two suspending reads that BenefitRepositoryImpl joins. The first is the full
 * benefit set for a city. The second is the personalization records for an id within that same
 * city.
 */
package net.obsavan.android.data.source.local

import net.obsavan.android.data.model.BenefitPersonalId
import net.obsavan.android.data.source.local.entity.BenefitLocalEntity
import net.obsavan.android.data.source.local.entity.BenefitPersonalLocalEntity

interface BenefitLocalDataSource {
    /**
     * 都市指定でデータを取得
     */
    suspend fun getEntities(
        cityId: String
    ): BenefitLocalEntity

    /**
     * 都市指定でパーソナライズ後のデータを取得
     */
    suspend fun getPersonalize(
        id: BenefitPersonalId,
        cityId: String
    ): List<BenefitPersonalLocalEntity>
}

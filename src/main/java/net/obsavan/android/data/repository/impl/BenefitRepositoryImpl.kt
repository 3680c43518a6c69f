/*
 * Joins a city's benefit records with the personalization records for one id in that city. Both
 * are read from the local data source. The output's order and count follow the personalization
 * list, not the city data.
 */
package net.obsavan.android.data.repository.impl

import net.obsavan.android.data.model.BenefitModel
import net.obsavan.android.data.model.BenefitPersonalId
import net.obsavan.android.data.repository.BenefitRepository
import net.obsavan.android.data.source.local.BenefitLocalDataSource
import net.obsavan.android.data.source.local.entity.BenefitLocalEntity

internal class BenefitRepositoryImpl(
    private val localDataSource: BenefitLocalDataSource
) : BenefitRepository {

    override suspend fun getBenefits(
        id: BenefitPersonalId,
        cityId: String
    ): List<BenefitModel> {
        // id -> data のmapを作成
        val entities = localDataSource.getEntities(cityId)
        // associateBy keeps the last entity when ids repeat, so a duplicated id resolves to the
        // later record.
        val idDataMap = entities.data.associateBy { it.id }

        // ユーザーがパーソナライズしているレコードをループ
        val personalize = localDataSource.getPersonalize(id, cityId)
        return personalize.mapNotNull { p ->
            val d = idDataMap[p.id] ?: return@mapNotNull null
            // benefitAmount comes from the base record's applicationFee, while sort and matchRate
            // come from the personalization record.
            BenefitModel(
                id = d.id,
                category = d.category,
                name = d.name,
                color = d.color,
                unit = d.unit,
                limit = d.limit,
                amount = d.amount,
                application = d.application,
                link = d.link,
                // sortはpersonalの値を使う
                sort = p.sort,
                benefitAmount = d.applicationFee,
                matchRate = p.matchRate
            )
        }
    }

}

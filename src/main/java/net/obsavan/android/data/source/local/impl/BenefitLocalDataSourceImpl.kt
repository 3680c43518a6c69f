package net.obsavan.android.data.source.local.impl

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.BenefitPersonalId
import net.obsavan.android.data.source.local.BenefitLocalDataSource
import net.obsavan.android.data.source.local.entity.BenefitLocalEntity
import net.obsavan.android.data.source.local.entity.BenefitPersonalLocalEntity

/**
 * The benefit tables the app ships in its assets, one folder per city:
 * benefit/<cityId>/data.json ({"data": [...]}, the city's benefits) and
 * benefit/<cityId>/personal_<id>.json (the ranking of those benefits for one personal profile,
 * [{"benefit_id", "sort", "match_rate"}]). A city without a folder has no benefits.
 */
class BenefitLocalDataSourceImpl(context: Context) : BenefitLocalDataSource {

    private val context: Context = context.applicationContext ?: context

    private val gson = Gson()

    override suspend fun getEntities(cityId: String): BenefitLocalEntity =
        read("benefit/$cityId/data.json") { gson.fromJson(it, BenefitLocalEntity::class.java) }
            ?: BenefitLocalEntity(emptyList())

    override suspend fun getPersonalize(id: BenefitPersonalId, cityId: String): List<BenefitPersonalLocalEntity> =
        read("benefit/$cityId/personal_${id.id}.json") {
            gson.fromJson<List<BenefitPersonalLocalEntity>>(it, object : TypeToken<List<BenefitPersonalLocalEntity>>() {}.type)
        } ?: emptyList()

    private suspend fun <T> read(path: String, parse: (String) -> T?): T? = withContext(Dispatchers.IO) {
        try {
            context.assets.open(path).bufferedReader().use { parse(it.readText()) }
        } catch (e: FileNotFoundException) {
            null
        }
    }
}

package benefit

import android.content.Context

/**
 * Whether the app holds benefit data for a city: the benefit tables ship in the assets, one folder
 * per city (benefit/<cityId>, as BenefitLocalDataSourceImpl reads them).
 */
class IsBenefitSupportedCity(context: Context) {

    private val context: Context = context.applicationContext ?: context

    operator fun invoke(cityId: String): Boolean =
        cityId.isNotEmpty() && context.assets.list("benefit/$cityId").orEmpty().isNotEmpty()
}

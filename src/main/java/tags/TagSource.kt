package tags

import app.storage.PremiumRemoteConfig
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import net.obsavan.android.data.model.MoneyTagModel
import net.obsavan.android.data.repository.MoneyTagRepository
import net.obsavan.android.data.repository.SettingRepository

/**
 * What the tag settings list shows: the current user's own tags (as the tag repository holds them)
 * paired with the recommended tag names from the remote config ("recommend_input_tag").
 */
class TagSource(
    private val settingRepository: SettingRepository,
    private val moneyTagRepository: MoneyTagRepository
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    fun tags(): Flow<Pair<List<MoneyTagModel>, List<String>>> =
        flow { emit(settingRepository.getCurrentUserIdAsync().toLong()) }
            .flatMapLatest { userId -> moneyTagRepository.get(userId) }
            .map { userTags ->
                userTags to PremiumRemoteConfig.recommendInputTag?.tags.orEmpty().map { it.text }
            }
}

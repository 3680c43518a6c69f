package hashtag

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import net.obsavan.android.data.repository.MoneyTagRepository
import net.obsavan.android.data.repository.SettingRepository

/**
 * The current user's hashtag names, read from the tag repository for the user the settings hold.
 */
class ActionSequence(
    private val settingRepository: SettingRepository,
    private val moneyTagRepository: MoneyTagRepository,
) {

    @OptIn(ExperimentalCoroutinesApi::class)
    fun observe(): Flow<List<String>> =
        flow { emit(settingRepository.getCurrentUserIdAsync()) }
            .flatMapLatest { userId -> moneyTagRepository.get(userId.toLong()) }
            .map { tags -> tags.map { it.name } }
}

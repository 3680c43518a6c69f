package usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.MoneyRepository

/** Deletes one stored history by its local id; the next upload sends the deletion. */
class DeleteHistoryUseCase(private val moneyRepository: MoneyRepository) {

    suspend fun delete(historyId: Long) {
        withContext(Dispatchers.IO) { moneyRepository.deleteHistory(historyId) }
    }
}

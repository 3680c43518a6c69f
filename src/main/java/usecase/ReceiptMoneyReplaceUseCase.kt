package usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.MoneyRepository

/**
 * 指定した入力で履歴を置き換える: the entry [moneyId] (a read receipt) takes the place of the
 * stored history, which is deleted; the next upload sends the deletion.
 */
class ReceiptMoneyReplaceUseCase(private val moneyRepository: MoneyRepository) {

    suspend fun replace(historyId: Long, moneyId: Long) {
        if (historyId == moneyId) return
        withContext(Dispatchers.IO) { moneyRepository.deleteHistory(historyId) }
    }
}

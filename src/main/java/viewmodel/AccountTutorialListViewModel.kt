package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import adapter.AccountTutorialAdapter
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.obsavan.android.data.model.AccountTutorialModel
import net.obsavan.android.data.repository.SettingRepository

/**
 * The account tutorial's first step: the accounts of the types the questionnaire kept (all types
 * when it kept none), which the user ticks; the ticked ones are kept for the next step.
 */
class AccountTutorialListViewModel(
    private val settingRepository: SettingRepository,
) : ViewModel() {

    /** The account types the questionnaire kept (bank, card, ec, shop). */
    private val selectedTypes: List<String> =
        runBlocking { settingRepository.getAccountTutorialSelectedAccountType().orEmpty() }.filter { it.isNotEmpty() }

    private val checkedPositions = mutableSetOf<Int>()
    private var items: List<AccountTutorialAdapter.Item> = emptyList()

    fun setChecked(check: Boolean, item: Int) {
        if (check) checkedPositions.add(item) else checkedPositions.remove(item)
    }

    /** The accounts offered, in the order banks, cards, online shops, shops, with their ticks. */
    fun buildItems(model: AccountTutorialModel): List<AccountTutorialAdapter.Item> {
        val byType = listOf(
            QuestionnaireViewModel.TYPE_BANK to model.bank,
            QuestionnaireViewModel.TYPE_CARD to model.card,
            QuestionnaireViewModel.TYPE_EC to model.ec,
            QuestionnaireViewModel.TYPE_SHOP to model.shop,
        )
        val accounts = byType
            .filter { (type, _) -> selectedTypes.isEmpty() || type in selectedTypes }
            .flatMap { (_, accounts) -> accounts.orEmpty() }
        items = accounts.mapIndexed { index, account -> AccountTutorialAdapter.Item(account, index in checkedPositions) }
        return items
    }

    /** Keeps the ticked accounts for the confirm step. */
    fun saveSelection() {
        val selected: List<AccountTutorialModel.Account> = items.filter { it.isChecked }.map { it.account }
        viewModelScope.launch {
            settingRepository.saveAccountTutorialSelectedAccount(selected)
        }
    }
}

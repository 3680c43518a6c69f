package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import adapter.AccountTutorialAdapter
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.AccountTutorialModel
import net.obsavan.android.data.repository.SettingRepository

/**
 * The account tutorial's first step: the accounts offered (banks, cards, e-commerce, shops, in that
 * order) and the ones the user ticked, kept by their place in that list until saved.
 */
class AccountTutorialListViewModel(private val settingRepository: SettingRepository) : ViewModel() {

    private val checkedPositions = mutableSetOf<Int>()
    private var items: List<AccountTutorialAdapter.Item> = emptyList()

    /** The offered accounts as list rows, each ticked or not. */
    fun buildItems(model: AccountTutorialModel): List<AccountTutorialAdapter.Item> {
        val accounts = listOf(
            TYPE_BANK to model.bank,
            TYPE_CARD to model.card,
            TYPE_EC to model.ec,
            TYPE_SHOP to model.shop,
        ).flatMap { (type, accounts: List<AccountTutorialModel.Account>?) -> accounts.orEmpty().map { type to it } }
        items = accounts.mapIndexed { position, (type, account) ->
            AccountTutorialAdapter.Item(account, type, position in checkedPositions)
        }
        return items
    }

    fun setChecked(check: Boolean, position: Int) {
        if (check) checkedPositions += position else checkedPositions -= position
    }

    /** Keeps the ticked accounts and their kinds for the confirm step. */
    fun saveSelection() {
        val checked = items.filterIndexed { position, _ -> position in checkedPositions }
        viewModelScope.launch {
            settingRepository.saveAccountTutorialSelectedAccount(checked.map { it.account })
            settingRepository.saveAccountTutorialSelectedAccountType(checked.map { it.type }.distinct())
        }
    }

    companion object {
        const val TYPE_BANK = "bank"
        const val TYPE_CARD = "card"
        const val TYPE_EC = "ec"
        const val TYPE_SHOP = "shop"
    }
}

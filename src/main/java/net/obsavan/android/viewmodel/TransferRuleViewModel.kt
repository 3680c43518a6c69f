package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.obsavan.android.data.model.TransferRuleModel
import net.obsavan.android.data.repository.TransferRuleRepository

/**
 * Transfer rules of the transfer-rule screen. loading carries the result of a delete: true when
 * the server deleted the rule, false when it did not (the screen reloads or shows an error).
 */
class TransferRuleViewModel(
    private val transferRuleRepository: TransferRuleRepository,
) : ZaimViewModel() {

  private val transferRulesLiveData = MutableLiveData<List<TransferRuleModel>>()
  private val loadingLiveData = MutableLiveData<Boolean>()

  val transferRules: LiveData<List<TransferRuleModel>>
    get() = transferRulesLiveData

  val loading: LiveData<Boolean>
    get() = loadingLiveData

  /**
   * An account id of 0 means every rule; otherwise only the rules from or to that account.
   */
  fun loadTransferRules(accountId: Long) = launchOnIO(0) {
    val rules = transferRuleRepository.fetchTransferRule().blockingGet()
    transferRulesLiveData.postValue(
        if (accountId == 0L) rules
        else rules.filter { it.fromAccountId == accountId || it.toAccountId == accountId }
    )
  }

  fun deleteTransferRule(transferRuleId: Long) = launchOnIO(1) {
    val deleted = try {
      transferRuleRepository.deleteTransferRule(transferRuleId)
    } catch (e: Exception) {
      false
    }
    loadingLiveData.postValue(deleted)
  }
}

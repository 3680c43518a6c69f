package viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import listadapter.QuestionnaireAdapter
import net.obsavan.android.R
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository

/**
 * The account-type questionnaire: which kinds of accounts the user has (banks, cards, online
 * shops, shops). The answer is kept as the account types the account tutorial then offers.
 */
class QuestionnaireViewModel(
    private val app: Application,
    private val settingRepository: SettingRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    private val questionsData = MutableLiveData<List<QuestionnaireAdapter.Item>>()
    private val rewardData = MutableLiveData<Boolean>()

    /** The answers to tick, each under the account type (AccountTutorialModel's key) it stands for. */
    fun getQuestions(): LiveData<List<QuestionnaireAdapter.Item>> = questionsData

    /** True once the account tutorial has been shown: answering again only closes the screen. */
    fun getIsReward(): LiveData<Boolean> = rewardData

    fun getUser(): UserModel = userRepository.findCurrentUserSync()

    fun loadQuestions() {
        questionsData.value = listOf(
            QuestionnaireAdapter.Item(TYPE_BANK, app.getString(R.string.questionnaire_bank)),
            QuestionnaireAdapter.Item(TYPE_CARD, app.getString(R.string.questionnaire_card)),
            QuestionnaireAdapter.Item(TYPE_EC, app.getString(R.string.questionnaire_ec)),
            QuestionnaireAdapter.Item(TYPE_SHOP, app.getString(R.string.questionnaire_shop)),
        )
        viewModelScope.launch {
            rewardData.value = settingRepository.getAccountTutorialShown()
        }
    }

    /** Ticks or unticks one answer. */
    fun toggle(position: Int) {
        val questions = questionsData.value ?: return
        questionsData.value = questions.mapIndexed { index, item ->
            if (index == position) item.copy(isSelected = !item.isSelected) else item
        }
    }

    /** Keeps the ticked account types for the account tutorial. */
    fun completeQuestionnaire() {
        val selected = questionsData.value.orEmpty().filter { it.isSelected }.map { it.label }
        viewModelScope.launch {
            settingRepository.saveAccountTutorialSelectedAccountType(selected)
        }
    }

    companion object {
        const val TYPE_BANK = "bank"
        const val TYPE_CARD = "card"
        const val TYPE_EC = "ec"
        const val TYPE_SHOP = "shop"
    }
}

/*
 * Loads a question's detail and its answer and sends feedback, each through launchExclusive with
 * its own code: 8001 for detail, 8003 for answer, 8002 for feedback. Results are posted to
 * detailData and answerData, and the status helpers let a caller tell which operation a status
 * belongs to.
 */
package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.storage.SupportInfoBuilder
import kotlinx.coroutines.rx2.await
import net.obsavan.android.data.model.QuestionAnswerModel
import net.obsavan.android.data.model.QuestionDetailModel
import net.obsavan.android.data.repository.ContactRepository

class QuestionViewModel(
    private val questionRepository: ContactRepository,
    private val contactUtils: SupportInfoBuilder,
) : ZaimViewModel() {

  private val detailLiveData = MutableLiveData<List<QuestionDetailModel>?>()

  val detailData: LiveData<List<QuestionDetailModel>?>
    get() = detailLiveData

  private val answerLiveData = MutableLiveData<QuestionAnswerModel?>()

  val answerData: LiveData<QuestionAnswerModel?>
    get() = answerLiveData

  fun isDetailStatus(accessStatus: AccessStatus) = (accessStatus.accessCode == 8001)

  fun isAnswerStatus(accessStatus: AccessStatus) = (accessStatus.accessCode == 8003)

  /**
   * Both feedback senders use 8002, so this check cannot tell which of them produced the status.
   */
  fun isFeedbackStatus(accessStatus: AccessStatus) = (accessStatus.accessCode == 8002)

  fun loadDetail(questionId: Int) = launchExclusive(8001) {
    detailLiveData.postValue(questionRepository.fetchDetail(questionId).await())
  }

  fun loadAnswer(questionId: Int) = launchExclusive(8003) {
    answerLiveData.postValue(questionRepository.fetchQuestionAnswer(questionId).await())
  }

  fun sendFeedback2(message: String, categoryId: Int) = launchExclusive(8002) {
    val params = contactUtils.buildBaseParams(message, categoryId)
    questionRepository.sendFeedback(params).await()
  }

  /**
   * Builds the fuller parameter set with description and reference, passing false as the builder's
   * last argument, then sends it through the same repository call as sendFeedback2.
   */
  fun sendFeedbackDetailed(
      message: String,
      categoryId: Int,
      description: String,
      reference: String,
  ) = launchExclusive(8002) {
    val params = contactUtils.buildFeedbackParams(message, categoryId, description, reference, false)
    questionRepository.sendFeedback(params).await()
  }
}

package net.obsavan.android.data.repository

import net.obsavan.android.data.model.QuestionAnswerModel
import net.obsavan.android.data.model.QuestionDetailModel
import net.obsavan.android.data.model.QuestionIndexModel
import pg.a_2
import pg.f_2

/**
 * Feedback is sent as string key/value params.
 */
interface ContactRepository {

    fun sendFeedback(params: Map<String, String>): a_2

    fun fetchIndex(): f_2<QuestionIndexModel>

    /**
     * The genreId comes from the index returned by fetchIndex.
     */
    fun fetchDetail(genreId: Int): f_2<List<QuestionDetailModel>>

    fun fetchQuestionAnswer(questionId: Int): f_2<QuestionAnswerModel>
}

/*
 * Handles contact and help content: sendFeedback sends a string map and completes, while
 * fetchIndex, fetchDetail by genre id and fetchQuestionAnswer by question id each deliver their
 * result through an RxJava Single.
 */
package net.obsavan.android.data.repository

import net.obsavan.android.data.model.QuestionAnswerModel
import net.obsavan.android.data.model.QuestionDetailModel
import net.obsavan.android.data.model.QuestionIndexModel
import io.reactivex.Completable
import io.reactivex.Single

interface ContactRepository {

    fun sendFeedback(params: Map<String, String>): Completable

    fun fetchIndex(): Single<QuestionIndexModel>

    fun fetchDetail(genreId: Int): Single<List<QuestionDetailModel>>

    fun fetchQuestionAnswer(questionId: Int): Single<QuestionAnswerModel>
}

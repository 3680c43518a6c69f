/*
 * Wraps blocking remote question calls in RxJava Singles that map response bodies to models, and
 * hands feedback straight to the remote source. Each fetch runs synchronously on the subscribing
 * thread. A non-2xx status or a missing body ends the Single with EmptyResponseException.
 */
package net.obsavan.android.data.repository.impl

import io.reactivex.Completable
import io.reactivex.Single
import net.obsavan.android.data.model.QuestionAnswerModel
import net.obsavan.android.data.model.QuestionDetailModel
import net.obsavan.android.data.model.QuestionIndexModel
import net.obsavan.android.data.repository.ContactRepository
import net.obsavan.android.data.source.remote.ContactRemoteDataSource

class ContactRepositoryImpl(
    private val remoteDataSource: ContactRemoteDataSource
) : ContactRepository {

    class EmptyResponseException : Exception()

    override fun fetchIndex(): Single<QuestionIndexModel> {
        return Single.create { emitter ->
            val params = mapOf("device" to "android")
            // takeIf turns a non-2xx response into null, so one null check covers both failure
            // cases.
            val result = remoteDataSource.getQuestions(params).execute()
                .takeIf { it.isSuccessful }?.body()
            if (result != null) {
                emitter.onSuccess(QuestionIndexModel.fromRemoteEntity(result))
            } else {
                emitter.onError(EmptyResponseException())
            }
        }
    }

    override fun fetchDetail(genreId: Int): Single<List<QuestionDetailModel>> {
        return Single.create { emitter ->
            val params = mapOf("device" to "android", "genre_id" to genreId.toString())
            val result = remoteDataSource.getQuestions(params).execute()
                .takeIf { it.isSuccessful }?.body()
            if (result != null) {
                // An empty questions list yields an empty list, not an error.
                emitter.onSuccess(result.questions.map(QuestionDetailModel.Companion::fromRemoteEntity))
            } else {
                emitter.onError(EmptyResponseException())
            }
        }
    }

    override fun fetchQuestionAnswer(questionId: Int): Single<QuestionAnswerModel> {
        return Single.create { emitter ->
            val params = mapOf("device" to "android")
            val result = remoteDataSource.getQuestionAnswer(questionId.toLong(), params).execute()
                .takeIf { it.isSuccessful }?.body()
            if (result != null) {
                // The model is built from the nested question, not from the whole body.
                emitter.onSuccess(QuestionAnswerModel.fromRemoteEntity(result.question))
            } else {
                emitter.onError(EmptyResponseException())
            }
        }
    }

    /**
     * This has no empty-body check, so errors are whatever the remote Completable reports.
     */
    override fun sendFeedback(
        params: Map<String, String>
    ): Completable = remoteDataSource.sendFeedback(params)
}

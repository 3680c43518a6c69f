/*
 * Copies one question-answer entry from the remote entity into an immutable model, field by field.
 * Question, text and answer may be null, while id and count may not.
 */
package net.obsavan.android.data.model

import kotlin.jvm.JvmField
import net.obsavan.android.data.source.remote.entity.QuestionAnswerRemoteEntity

data class QuestionAnswerModel(
    @JvmField
    val id: Int,
    @JvmField
    val question: String?,
    @JvmField
    val text: String?,
    @JvmField
    val answer: String?,
    @JvmField
    val count: Int
) {

    companion object {

        /**
         * Takes the nested QuestionAnswer entry rather than the outer entity, so each entry is
         * mapped on its own.
         */
        internal fun fromRemoteEntity(entity: QuestionAnswerRemoteEntity.QuestionAnswer): QuestionAnswerModel {
            return QuestionAnswerModel(entity.id, entity.question, entity.text, entity.answer, entity.count)
        }
    }
}

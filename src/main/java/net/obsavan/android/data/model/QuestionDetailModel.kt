/*
 * Maps one remote question detail into an immutable model of id, genre id and non-null question
 * text. fromRemoteEntity copies the three fields directly, with no checks.
 */
package net.obsavan.android.data.model

import kotlin.jvm.JvmField
import net.obsavan.android.data.source.remote.entity.QuestionsRemoteEntity

data class QuestionDetailModel(
    @JvmField
    val id: Int,
    @JvmField
    val genreId: Int,
    @JvmField
    val question: String
) {

    companion object {

        internal fun fromRemoteEntity(entity: QuestionsRemoteEntity.QuestionDetail): QuestionDetailModel {
            return QuestionDetailModel(entity.id, entity.genreId, entity.question)
        }
    }
}
